/*
 * Drives the running application end to end. main is started once for the class, and a simulated
 * terminal connected in t03 is shared by the later tests. Each test presses buttons through
 * reflection, answers dialogs and checks the commands the terminal receives and the text in the
 * two logs. Because the order is fixed by name and state carries over, such as the chosen
 * terminal, the open test window and the keyboard mode, the tests cannot be run alone or
 * reordered.
 */
package Telas;

import static Telas.Apoio.campo;
import static Telas.Apoio.clica;
import static Telas.Apoio.espera;
import static Telas.Apoio.janela;
import static Telas.Apoio.noEdt;
import static Telas.Apoio.responde;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Cada trabalho da janela principal, com o programa iniciado por main e um terminal simulado. Os
 * testes seguem a ordem do nome: os primeiros rodam antes de o terminal ser escolhido na lista.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MicroterminalTest {

    /**
     * Regex for the log header: the asterisks are escaped, and the date and time line is matched
     * only by the digit pattern dd/dd/dddd dd:dd:dd, not by value.
     */
    static final String CABECALHO = "                           \\*\\*\\* APLICATIVO MTI-7000 \\*\\*\\*\n\t    \\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d\n";
    static final String[] BANNER = {"gotoxy 1 0", "dispstr ****************", "gotoxy 2 0", "dispstr SISTEMA MTI-7000",
        "gotoxy 3 0", "dispstr ****************", "gotoxy 8 0", "dispstr ****************", "gotoxy 4 0"};

    static Microterminal programa;
    static Apoio.Terminal terminal;

    @BeforeClass
    public static void inicia() throws Exception {
        // Started once in this JVM; all tests share the window and the static logs.
        Microterminal.main(new String[0]);
        espera("janela principal", () -> janela(Microterminal.class) != null);
        programa = janela(Microterminal.class);
    }

    /**
     * Fields are looked up by name on the Microterminal class, so renaming a button there breaks
     * these tests.
     */
    static AbstractButton botao(String nome) throws Exception {
        return campo(programa, nome);
    }

    static void texto(String nome, String valor) throws Exception {
        JTextField campo = campo(programa, nome);
        // Set on the event thread so the next click reads the new value.
        noEdt(() -> campo.setText(valor));
    }

    static void noLog(String trecho) throws InterruptedException {
        espera("log com " + trecho, () -> Microterminal.log1.getText().contains(trecho));
    }

    static void noLogTeste(String trecho) throws InterruptedException {
        espera("log do teste com " + trecho, () -> Testar_DLL.area_log1.getText().contains(trecho));
    }

    @Test
    public void t01_inicioEscreveCabecalhoEData() {
        // (?s) lets .* cross line breaks, so only the start of the log has to match the header.
        assertTrue(Microterminal.log1.getText(), Microterminal.log1.getText().matches("(?s)" + CABECALHO + ".*"));
    }

    @Test
    public void t02_semTerminalEscolhidoRecusaAtualizarETesteDaDll() throws Exception {
        clica(botao("atualizar_terminal"));
        responde("Selecione um terminal na lista de IP!", "OK");
        clica(botao("testar"));
        responde("Impossível abrir a tela de Teste da DLL!", "OK");
        assertFalse(programa.dll.isShowing());
    }

    @Test
    public void t03_terminalConectadoRecebeBannerEApareceNaLista() throws Exception {
        terminal = new Apoio.Terminal();
        // The banner and then setenablekey 1 arrive right after connecting, before any button is
        // used.
        terminal.espera(BANNER);
        terminal.espera("setenablekey 1");
        responde("Selecione um terminal na lista de IP CONECTADOS!", "OK");
        noLog("IDvLive - 127.0.0.1");
        // a janela da lista aberta na partida mostra o terminal que conectou depois
        JList<?> lista = campo(janela(IP_Conectados.class), "lista_ip");
        // The IP window opened at startup is still showing, and its one-second refresh picks up
        // the new address.
        espera("127.0.0.1 na lista", () -> lista.getModel().getSize() == 1 && "127.0.0.1".equals(lista.getModel().getElementAt(0)));

        // logo depois de uma passada: ids 2 e 3 conectam e o 2 sai; o banner vai ao novo, o id 3
        int passadas = Microterminal.log1.getText().split("IDvLive", -1).length;
        espera("nova passada", () -> Microterminal.log1.getText().split("IDvLive", -1).length > passadas);
        try (Apoio.Terminal dois = new Apoio.Terminal(); Apoio.Terminal tres = new Apoio.Terminal()) {
            Thread.sleep(200);
            dois.close();
            tres.espera(BANNER);
            responde("Selecione um terminal na lista de IP CONECTADOS!", "OK");
        }
        // as passadas se repetem no mesmo laço, sem empilhar chamadas a run
        assertEquals(1, Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .filter(e -> e.getClassName().equals("Thread.Trata_Conexao") && e.getMethodName().equals("run")).count());
    }

    @Test
    public void t04_listaIpEscolheTerminalERecusaSegundaJanela() throws Exception {
        // The startup list window has to close first, or janela would return it instead of the one
        // opened by the button.
        espera("fim da lista aberta na partida", () -> janela(IP_Conectados.class) == null);
        Thread.sleep(500);
        clica(botao("listar_ip"));
        espera("janela IP CONECTADOS", () -> janela(IP_Conectados.class) != null);
        IP_Conectados janela = janela(IP_Conectados.class);
        assertEquals("IP CONECTADOS", janela.getTitle());
        JList<?> lista = campo(janela, "lista_ip");
        espera("127.0.0.1 na lista", () -> lista.getModel().getSize() == 1 && "127.0.0.1".equals(lista.getModel().getElementAt(0)));
        // Still 0 because nothing has been selected yet. Selecting row 0 stores its id 1 in the
        // static index, which the main window's own IP_Conectados then returns too.
        assertEquals(0, janela.getIndex());
        noEdt(() -> lista.setSelectedIndex(0));
        assertEquals(1, programa.endereco_ip.getIndex());
        clica(botao("listar_ip"));
        responde("Há uma janela da Lista de IP aberta!", "OK");
    }

    @Test
    public void t05_limparRecomecaLogComCabecalho() throws Exception {
        clica(botao("limpar_display"));
        // After clearing, only the header plus any IDvLive lines written by later passes may
        // remain.
        espera("log limpo", () -> Microterminal.log1.getText().matches("(?s)" + CABECALHO + "(\nIDvLive[^\n]*)*"));
    }

    @Test
    public void t06_atualizarTerminalReiniciaEDesenhaBanner() throws Exception {
        clica(botao("atualizar_terminal"));
        terminal.espera("restart");
        terminal.espera(BANNER);
        terminal.espera("setenablekey 1");
        noLog("IDvRestart - 127.0.0.1");
    }

    @Test
    public void t07_imprimiEnviaParaSerialDoisETres() throws Exception {
        texto("senha", "PEQUENA");
        clica(botao("imprimi1"));
        // senha goes to serial port 2 and senha2 to port 3.
        terminal.espera("serial 2 PEQUENA");
        texto("senha2", "GRANDE");
        clica(botao("imprimi2"));
        terminal.espera("serial 3 GRANDE");
        noLog("IDvSendBinSerial - GRANDE - 127.0.0.1");
        texto("senha", "");
        clica(botao("imprimi1"));
        responde("Campo inválido! Insira uma palavra para a impressão!", "OK");
    }

    @Test
    public void t08_displayTecladoOffEnviaLimpaEPosiciona() throws Exception {
        clica(botao("desabilita_teclado"));
        terminal.espera("formfeed");
        terminal.espera(BANNER);
        // Disabling redraws the banner but ends with setenablekey 0 instead of 1.
        terminal.espera("setenablekey 0");

        texto("texto_display", "OLA MUNDO");
        clica(botao("enviar"));
        terminal.espera("dispstr OLA MUNDO");
        texto("texto_display", "");
        clica(botao("enviar"));
        responde("Campo Inválido! Insira uma palavra para enviar no display!", "OK");

        clica(botao("apagar"));
        terminal.espera("formfeed");

        texto("linha", "3");
        texto("coluna", "10");
        clica(botao("posiciona"));
        terminal.espera("gotoxy 3 10");
        // 9 and 17 are the first values past the allowed line range 0–8 and column range 0–16, and
        // each gets its own message.
        texto("linha", "9");
        clica(botao("posiciona"));
        responde("Insira um número de linha de 0 a 8!", "OK");
        texto("linha", "3");
        texto("coluna", "17");
        clica(botao("posiciona"));
        responde("e/ou um número de coluna de 0 a 16!", "OK");
    }

    @Test
    public void t09_produtoDigitadoNoTerminalImprimeRecibo() throws Exception {
        clica(botao("habilita_teclado"));
        terminal.espera("setenablekey 1", "dispstr DIGITE O CODIGO", "dispstr DO PRODUTO:", "gotoxy 7 0", "seteditstring 1 0 ");
        // An empty edit is rejected with a dialog, and the code prompt is shown again.
        terminal.envia("edit");
        responde("Campo vazio! Insira um número!", "OK");
        terminal.espera("dispstr DIGITE O CODIGO");

        terminal.envia("edit 123");
        terminal.espera("dispstr DIGITE A QUANT.");
        terminal.envia("edit 4");
        terminal.espera("dispstr DIGITE O PRECO");
        terminal.envia("edit 10");
        terminal.espera("dispstr (1)IMP.GRANDE", "dispstr (2)IMP.PEQUENO");
        // Option 2 picks the small printer, so the receipt goes to serial 2 after the banner. The
        // \\n entries are the literal two characters backslash and n.
        terminal.envia("edit 2");
        assertTrue(responde("COD. PROD.:123", "OK").contains("QTD. PROD.:4\nPRECO PROD.:10"));
        terminal.espera("serial 2 ****************", "serial 2 SISTEMA MTI-7000", "serial 2 ****************", "serial 2 \\n",
                "serial 2 COD. PROD.:123", "serial 2 \\n", "serial 2 QTD. PROD.:4", "serial 2 \\n", "serial 2 PRECO PROD.:10");
        responde("Deseja desligar o teclado?", "Não");
        terminal.espera("dispstr DIGITE O CODIGO");

        terminal.envia("edit 77");
        terminal.envia("edit 1");
        terminal.envia("edit 5");
        terminal.envia("edit 1");
        // Option 1, the large printer, sends the receipt to serial 3.
        responde("COD. PROD.:77", "OK");
        terminal.espera("serial 3 COD. PROD.:77", "serial 3 \\n", "serial 3 QTD. PROD.:1", "serial 3 \\n", "serial 3 PRECO PROD.:5");
        // Answering Sim turns the keyboard off and brings back the banner with keys enabled.
        responde("Deseja desligar o teclado?", "Sim");
        terminal.espera("formfeed");
        terminal.espera(BANNER);
        terminal.espera("setenablekey 1");
    }

    @Test
    public void t10_testarDllAbreUmaJanelaPorVez() throws Exception {
        clica(botao("testar"));
        terminal.espera("formfeed", "gotoxy 1 0", "dispstr ****************", "gotoxy 2 0", "dispstr   TESTE DA DLL");
        espera("janela TESTE DA DLL", () -> programa.dll.isShowing());
        assertEquals("TESTE DA DLL", programa.dll.getTitle());
        clica(botao("testar"));
        responde("Há uma janela do Teste da DLL aberta!", "OK");

        // noEdt is enough here because closing opens no dialog. The window hides and aux drops by
        // one, and the next click is expected to open the window again.
        noEdt(() -> programa.dll.dispatchEvent(new WindowEvent(programa.dll, WindowEvent.WINDOW_CLOSING)));
        assertFalse(programa.dll.isShowing());
        clica(botao("testar"));
        terminal.espera("dispstr   TESTE DA DLL");
        espera("janela TESTE DA DLL de novo", () -> programa.dll.isShowing());
    }

    @Test
    public void t11_teclasVaoAosDoisLogsEComEcoAoDisplay() throws Exception {
        terminal.envia("key 5");
        noLog("IDvGetCharTerm - 127.0.0.1 - 5");
        noLogTeste("IDvGetCharTerm - 127.0.0.1 - 5");
        terminal.envia("key 13");
        noLog("IDvGetCharTerm - 127.0.0.1 - OK");
        noLogTeste("IDvGetCharTerm - 127.0.0.1 - OK");
        // Gives a possible echo time to arrive; the check below only sees lines that no espera has
        // consumed.
        Thread.sleep(300);
        assertFalse(terminal.recebidas.contains("dispstr 5"));

        AbstractButton eco = campo(programa.dll, "eco");
        clica(eco);
        espera("ECO marcado", eco::isSelected);
        terminal.envia("key 5");
        // With ECO marked, the key is echoed to the display as dispstr.
        terminal.espera("dispstr 5");
        clica(eco);
        espera("ECO desmarcado", () -> !eco.isSelected());
        terminal.envia("key 8");
        noLog("IDvGetCharTerm - 127.0.0.1 - 8");
        Thread.sleep(300);
        assertFalse(terminal.recebidas.contains("dispstr 8"));
    }

    @Test
    public void t12_cartaoApareceNaTelaDeTeste() throws Exception {
        terminal.envia("card 6035 7400 1234 5678");
        // The card text is padded with NUL characters to 128 in all.
        espera("cartão", () -> Testar_DLL.recebe_cartao.getText().startsWith("6035 7400 1234 5678\0"));
        assertEquals(128, Testar_DLL.recebe_cartao.getText().length());
        noLogTeste("IDbReadBuffCard - 127.0.0.1 - 6035 7400 1234 5678");
    }

    @Test
    public void t13_configuracaoPreencheATelaDeTeste() throws Exception {
        terminal.envia("config 192.168.0.10 192.168.0.1 255.255.255.0 1");
        // A last config value of 1 marks IP dinâmico and 0 clears it.
        espera("IP dinâmico", Testar_DLL.ip_dinamico::isSelected);
        assertEquals("192.168.0.10", Testar_DLL.texto_cliente.getText());
        assertEquals("192.168.0.1", Testar_DLL.texto_servidor.getText());
        assertEquals("255.255.255.0", Testar_DLL.texto_mascara.getText());
        terminal.envia("config 10.0.0.2 10.0.0.1 255.0.0.0 0");
        espera("IP fixo", () -> !Testar_DLL.ip_dinamico.isSelected());

        terminal.envia("exconfig 192.168.0.254 8.8.4.4 CAIXA01");
        // The name arrives padded with NULs to 16 characters: 7 letters and 9 NULs.
        espera("nome do terminal", () -> "CAIXA01\0\0\0\0\0\0\0\0\0".equals(Testar_DLL.texto_terminal.getText()));
        assertEquals("192.168.0.254", Testar_DLL.texto_gateway.getText());
        assertEquals("8.8.4.4", Testar_DLL.texto_dns.getText());

        terminal.envia("serialconfig 2457600 2048 256 0 0");
        // The index checks rely on Testar_DLL's combo order, where index 0 is the empty entry.
        espera("paridade ímpar", () -> Testar_DLL.parity.getSelectedIndex() == 2);
        assertEquals("9600", Testar_DLL.baud.getSelectedItem());
        assertEquals("8", Testar_DLL.bits.getSelectedItem());
        terminal.envia("serialconfig 76800 1792 512 0 0");
        espera("paridade par", () -> Testar_DLL.parity.getSelectedIndex() == 3);
        assertEquals(1, Testar_DLL.baud.getSelectedIndex());
        assertEquals(3, Testar_DLL.bits.getSelectedIndex());
        terminal.envia("serialconfig 307200 1792 0 0 0");
        espera("sem paridade", () -> Testar_DLL.parity.getSelectedIndex() == 1);
        assertEquals(2, Testar_DLL.baud.getSelectedIndex());
    }

    @Test
    public void t14_pesoDaSerialComTresCasasDecimais() throws Exception {
        terminal.envia("serial 2 1234");
        // Weights are shown with three decimals and a comma: 1234 gives 1,234 Kg.
        noLogTeste("IDbGetBinSerial - 1,234 Kg - 127.0.0.1");
        terminal.envia("serial 2 12345");
        noLogTeste("IDbGetBinSerial - 12,345 Kg - 127.0.0.1");
        terminal.envia("serial 2 123456");
        noLogTeste("IDbGetBinSerial - 123,456 Kg - 127.0.0.1");
        // Counts entries before sending: 123 produces none and 9876 one, so the total grows by
        // exactly one.
        int antes = Testar_DLL.area_log1.getText().split("IDbGetBinSerial", -1).length;
        terminal.envia("serial 2 123");
        terminal.envia("serial 2 9876");
        noLogTeste("IDbGetBinSerial - 9,876 Kg - 127.0.0.1");
        assertEquals(antes + 1, Testar_DLL.area_log1.getText().split("IDbGetBinSerial", -1).length);
    }
}
