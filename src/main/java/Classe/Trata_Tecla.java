/*
 * Drives the screen of one microterminal through a product entry: a product code, a quantity and a
 * price are each asked for in turn, then a choice between two printers, and the entered data is
 * then shown in a dialog and sent line by line over a serial port of the terminal. Each prompt
 * method fetches the shared native library object and the current terminal index, writes fixed
 * screen rows, opens an empty edit field and appends a line to the Microterminal log naming the
 * first address from Trata_Conexao. The first prompt draws the full frame, while the later ones
 * clear only rows 4 to 7, so codigo_produto is expected to run first.
 */
package Classe;

import DLL.Estrutura_Dados;

import Telas.IP_Conectados;
import Telas.Microterminal;

import Thread.Trata_Conexao;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * Each instance creates its own IP_Conectados and keeps per-call state in its fields. The static
 * microterminal field is shared by all instances and stays null until a method assigns it; every
 * assignment stores the same value, because interface fields are constants.
 */
public class Trata_Tecla {
   
	//ACESSO A BIBLIOTECA DO MICROTERMINAL
	static Estrutura_Dados microterminal = null;
	
	//VARIAVEIS PUBLICAS
	public String tratamento_tecla1,
	       		  tratamento_tecla2,
	       		  tratamento_tecla3;
	
	
	//VARIAVEIS DO TIPO int
	int terminal;
	
	//INSTANCIANDO A CLASSE IP_Conectados E ATRIBUINDO A UM OBJETO
	IP_Conectados endereco_ip = new IP_Conectados();
	
	/**
	 * Filled from Trata_Conexao.getEnderecos() in each prompt method. Only element 0 is read, so
	 * the array must hold at least one entry or the log step throws.
	 */
	String[] enderecos;
	
	//BYTE DE FIM DE MENSAGEM ENVIADO JUNTO COM OS DADOS DA SERIAL
	byte fim_mensagem = 0;
			
	//METODO DE INICIO DO SISTEMA
	public void codigo_produto(){
		
		//DEFININDO A VARIAVEL DE ACESSO DA ESTRUTURA DE DADOS
		microterminal = Estrutura_Dados.INSTANCE;
		
		//CHAMANDO O METODO GETINDEX QUE PEGA O INDEX QUE FOI ARMAZENADO NA CLASSE IP_Conectados
		//E JOGANDO ESSE VALOR DA LISTA PARA UMA VARIAVEL DA CLASSE TRATA TECLA (THIS) PARA
		//QUE POSSA USAR COMO REFERENCIA DE TERMINAL.
		terminal = endereco_ip.getIndex();
		
		//CHAMANDO O METODO MT_FORMFEEED QUE LIMPA A TELA DO MICROTERMINAL
		microterminal.mt_formfeed(terminal);
		
		//CHAMANDO O METODO MT_GOTOXY QUE POSICIONA O CURSOR EM UMA LINA E UMA COLUNA	
		microterminal.mt_gotoxy(terminal, 1, 0);
		
		//CHAMANDO O METODO MT_DISPSTR QUE ESCREVE UM STRING NA TELA
		microterminal.mt_dispstr(terminal, "****************");
		
		// Rows 1 to 3 and row 8 form the frame. The later prompts never clear these rows, so the
		// frame stays on screen for the rest of the entry.
		microterminal.mt_gotoxy(terminal, 2, 0);
		microterminal.mt_dispstr(terminal, "SISTEMA MTI-7000");
		
		microterminal.mt_gotoxy(terminal, 3, 0);
		microterminal.mt_dispstr(terminal, "****************");
		
		microterminal.mt_gotoxy(terminal, 8, 0);
		microterminal.mt_dispstr(terminal, "****************");
		
		// Rows 4 and 5 hold the prompt text; quantidade_produto and preco_produto clear rows 4 to
		// 7 and write their own prompt in the same place.
		microterminal.mt_gotoxy(terminal, 4, 0);
		microterminal.mt_dispstr(terminal, "DIGITE O CODIGO");
		
		microterminal.mt_gotoxy(terminal, 5, 0);
		microterminal.mt_dispstr(terminal, "DO PRODUTO:");
		
		// Row 7 is where each prompt leaves the cursor before opening the edit field; row 6 is
		// never written, only cleared by the later prompts.
		microterminal.mt_gotoxy(terminal, 7, 0);
		
		//CHAMANDO O METODO MT_SETEDIT PARA ATIVAR O HABILITAR UM CAMPO PARA SER DIGITADO NO MICROTERMINAL
		microterminal.mt_seteditstring(terminal, "", true, false);
		
		
		//LOG DE EVENTOS
		
		//CHAMANDO O METODO GETENDERECOS DA TRATA CONEXAO PARA PEGAR O VALOR DO ARRAY E COLOCALO EM UMA NOVA VARIAVEL.
		enderecos = Trata_Conexao.getEnderecos();
		
		
		// The log names only the first address. If enderecos is empty, this index throws after the
		// screen has already been drawn, so the prompt appears but is not logged.
		Microterminal.log1.append("\nIDvSetEditString - " 
		                                             + "DIGITE O CODIGO DO PRODUTO: - " 
				                                     + enderecos[0]);
		
	}
	
/**
 * Replaces the product-code prompt with the quantity prompt. The frame from codigo_produto is
 * kept, because only rows 4 to 7 are cleared.
 */
public void quantidade_produto(){
		
		microterminal = Estrutura_Dados.INSTANCE;
		
		terminal = endereco_ip.getIndex();
		
		// Clearing rows 4 to 7 removes the previous prompt and any text left on the edit row
		// before the new text is written.
		microterminal.mt_dispclrln(terminal, 4);
		microterminal.mt_dispclrln(terminal, 5);
		microterminal.mt_dispclrln(terminal, 6);
		microterminal.mt_dispclrln(terminal, 7);
		
		// Key input is enabled here, as in preco_produto and imprimir_tela; codigo_produto makes
		// no such call.
		microterminal.mt_setenablekey(terminal, true);
		
		microterminal.mt_gotoxy(terminal, 4, 0);
		microterminal.mt_dispstr(terminal, "DIGITE A QUANT.");
		
		microterminal.mt_gotoxy(terminal, 5, 0);
		microterminal.mt_dispstr(terminal, "DO PRODUTO:");
		
		microterminal.mt_gotoxy(terminal, 7, 0);
		
		microterminal.mt_seteditstring(terminal, "", true, false);
		
		enderecos = Trata_Conexao.getEnderecos();
		
		// Same log format as the other prompts: a leading newline, the prompt text, then the first
		// address.
		Microterminal.log1.append("\nIDvSetEditString - " 
                                + "DIGITE A QUANT. DO PRODUTO: - "
                                + enderecos[0]);
		
		
		
	}
/**
 * Same sequence as quantidade_produto with different prompt text; it relies on the same frame rows
 * already being on screen.
 */
public void preco_produto(){
	
    microterminal = Estrutura_Dados.INSTANCE;
	
	terminal = endereco_ip.getIndex();
	
	microterminal.mt_dispclrln(terminal, 4);
	microterminal.mt_dispclrln(terminal, 5);
	microterminal.mt_dispclrln(terminal, 6);
	microterminal.mt_dispclrln(terminal, 7);
		
	microterminal.mt_setenablekey(terminal, true);
	
	microterminal.mt_gotoxy(terminal, 4, 0);
	microterminal.mt_dispstr(terminal, "DIGITE O PRECO");
	
	microterminal.mt_gotoxy(terminal, 5, 0);
	microterminal.mt_dispstr(terminal, "DO PRODUTO:");
	
	microterminal.mt_gotoxy(terminal, 7, 0);
	
	microterminal.mt_seteditstring(terminal, "", true, false);
	
	enderecos = Trata_Conexao.getEnderecos();
	
	Microterminal.log1.append("\nIDvSetEditString - " 
                            + "DIGITE O PRECO DO PRUDUTO: - "
                            + enderecos[0]);

	
	
}
    /**
     * Shows the printer menu. imprimir_papel sends to serial port 2 only when com is exactly "2",
     * matching option 2 here; any other value, option 1 included, goes to port 3.
     */
    public void imprimir_tela(){
    	
    	microterminal = Estrutura_Dados.INSTANCE;
    	
    	terminal = endereco_ip.getIndex();
	
    	// Rows 5 to 7 are cleared before key input is enabled and row 4 after it, so all four rows
    	// are blank before the menu is drawn.
    	microterminal.mt_dispclrln(terminal, 5);
    	microterminal.mt_dispclrln(terminal, 6);
    	microterminal.mt_dispclrln(terminal, 7);
    	
    	microterminal.mt_setenablekey(terminal, true);
	
    	microterminal.mt_dispclrln(terminal, 4);
	
    	microterminal.mt_gotoxy(terminal, 4, 0);
    	microterminal.mt_dispstr(terminal, "(1)IMP.GRANDE");
	
    	microterminal.mt_gotoxy(terminal, 5, 0);
    	microterminal.mt_dispstr(terminal, "(2)IMP.PEQUENO");
	
    	// The label is written from column 0, then the cursor is moved to column 5 of the same
    	// row, inside the six-character label, before the edit field opens.
    	microterminal.mt_gotoxy(terminal, 7, 0);
    	microterminal.mt_dispstr(terminal, "OPC( )");
    	
    	microterminal.mt_gotoxy(terminal, 7, 5);
    	microterminal.mt_seteditstring(terminal, "", true, false);
    	
    	enderecos = Trata_Conexao.getEnderecos();
    	
    	Microterminal.log1.append("\nIDvSetEditString - " 
                + "(1)IMP.GRANDE "
                + "(2)IMP.PEQUENO "
                + "OPC( ) - "
                + enderecos[0]);

    	
    	
    }
    
    //MOSTRA OS DADOS DO PRODUTO NA TELA E ENVIA PARA A IMPRESSORA ESCOLHIDA
    //(PORTA SERIAL 2 PARA A OPCAO "2", PORTA SERIAL 3 PARA AS DEMAIS)
    public void imprimir_papel(String codigo, String quantidade, String preco, String com) throws InterruptedException {
    	
    	// Only the dialog uses the trimmed values. The serial sends below use the untrimmed
    	// arguments, so surrounding spaces reach the printer. A null argument throws here, before
    	// anything is shown.
    	tratamento_tecla1 = codigo.trim();
    	tratamento_tecla2 = quantidade.trim();
    	tratamento_tecla3 = preco.trim();
    	
    	microterminal = Estrutura_Dados.INSTANCE;
    	
    	terminal = endereco_ip.getIndex();
    	
    	// compareTo returns zero only for the exact string "2", so " 2" or "02" goes to port 3; a
    	// null com throws.
    	if (com.compareTo("2") == 0) {
    		
    		// showMessageDialog is modal and blocks until the user closes it, so nothing is sent
    		// to the printer before then. The icon path is resolved against the working directory.
    		JOptionPane.showMessageDialog(null,
    				"**********************\nSISTEMA MTI-7000\n\n**********************\nCOD. PROD.:"
    				+ tratamento_tecla1 + "\n"
    				+ "QTD. PROD.:" + tratamento_tecla2 + "\n"
    				+ "PRECO PROD.:" + tratamento_tecla3 + "\n"
    				+ "**********************",
    				"MTI-7000", JOptionPane.INFORMATION_MESSAGE, new ImageIcon("src/Imagem/Gertec.jpg"));
    		
    		// Each text line goes to serial port 2 with fim_mensagem (0) as the end byte, and each
    		// line break is sent as a separate "\n" message.
    		microterminal.mt_sendbinserial(terminal, (byte) 2, "****************", fim_mensagem);
    		microterminal.mt_sendbinserial(terminal, (byte) 2, "SISTEMA MTI-7000", fim_mensagem);
    		// A 100 ms pause follows every one or two sends. With eleven pauses in the branch, one
    		// ticket takes at least 1.1 s.
    		Thread.sleep(100L);
    		microterminal.mt_sendbinserial(terminal, (byte) 2, "****************", fim_mensagem);
    		microterminal.mt_sendbinserial(terminal, (byte) 2, "\n", fim_mensagem);
    		Thread.sleep(100L);
    		microterminal.mt_sendbinserial(terminal, (byte) 2, "COD. PROD.:" + codigo, fim_mensagem);
    		microterminal.mt_sendbinserial(terminal, (byte) 2, "\n", fim_mensagem);
    		Thread.sleep(100L);
    		microterminal.mt_sendbinserial(terminal, (byte) 2, "QTD. PROD.:" + quantidade, fim_mensagem);
    		microterminal.mt_sendbinserial(terminal, (byte) 2, "\n", fim_mensagem);
    		Thread.sleep(100L);
    		microterminal.mt_sendbinserial(terminal, (byte) 2, "PRECO PROD.:" + preco, fim_mensagem);
    		microterminal.mt_sendbinserial(terminal, (byte) 2, "\n", fim_mensagem);
    		Thread.sleep(100L);
    		microterminal.mt_sendbinserial(terminal, (byte) 2, "****************", fim_mensagem);
    		microterminal.mt_sendbinserial(terminal, (byte) 2, "\n", fim_mensagem);
    		Thread.sleep(100L);
    		
    		//AVANCO DO PAPEL
    		microterminal.mt_sendbinserial(terminal, (byte) 2, "\n", fim_mensagem);
    		// Nine "\n" sends in all feed the paper past the last printed line before the method
    		// returns.
    		microterminal.mt_sendbinserial(terminal, (byte) 2, "\n", fim_mensagem);
    		Thread.sleep(100L);
    		microterminal.mt_sendbinserial(terminal, (byte) 2, "\n", fim_mensagem);
    		microterminal.mt_sendbinserial(terminal, (byte) 2, "\n", fim_mensagem);
    		Thread.sleep(100L);
    		microterminal.mt_sendbinserial(terminal, (byte) 2, "\n", fim_mensagem);
    		microterminal.mt_sendbinserial(terminal, (byte) 2, "\n", fim_mensagem);
    		Thread.sleep(100L);
    		microterminal.mt_sendbinserial(terminal, (byte) 2, "\n", fim_mensagem);
    		microterminal.mt_sendbinserial(terminal, (byte) 2, "\n", fim_mensagem);
    		Thread.sleep(100L);
    		microterminal.mt_sendbinserial(terminal, (byte) 2, "\n", fim_mensagem);
    		Thread.sleep(100L);
    		
    	} else {
    		
    		// Builds the same dialog and ticket as the port 2 branch but sends to serial port 3.
    		JOptionPane.showMessageDialog(null,
    				"**********************\nSISTEMA MTI-7000\n\n**********************\nCOD. PROD.:"
    				+ tratamento_tecla1 + "\n"
    				+ "QTD. PROD.:" + tratamento_tecla2 + "\n"
    				+ "PRECO PROD.:" + tratamento_tecla3 + "\n"
    				+ "**********************",
    				"MTI-7000", JOptionPane.INFORMATION_MESSAGE, new ImageIcon("src/Imagem/Gertec.jpg"));
    		
    		microterminal = Estrutura_Dados.INSTANCE;
    		
    		terminal = endereco_ip.getIndex();
    		
    		// Same message order, pauses and end byte as the port 2 branch, so both printers
    		// receive identical content.
    		microterminal.mt_sendbinserial(terminal, (byte) 3, "****************", fim_mensagem);
    		microterminal.mt_sendbinserial(terminal, (byte) 3, "SISTEMA MTI-7000", fim_mensagem);
    		Thread.sleep(100L);
    		microterminal.mt_sendbinserial(terminal, (byte) 3, "****************", fim_mensagem);
    		microterminal.mt_sendbinserial(terminal, (byte) 3, "\n", fim_mensagem);
    		Thread.sleep(100L);
    		microterminal.mt_sendbinserial(terminal, (byte) 3, "COD. PROD.:" + codigo, fim_mensagem);
    		microterminal.mt_sendbinserial(terminal, (byte) 3, "\n", fim_mensagem);
    		Thread.sleep(100L);
    		microterminal.mt_sendbinserial(terminal, (byte) 3, "QTD. PROD.:" + quantidade, fim_mensagem);
    		microterminal.mt_sendbinserial(terminal, (byte) 3, "\n", fim_mensagem);
    		Thread.sleep(100L);
    		microterminal.mt_sendbinserial(terminal, (byte) 3, "PRECO PROD.:" + preco, fim_mensagem);
    		microterminal.mt_sendbinserial(terminal, (byte) 3, "\n", fim_mensagem);
    		Thread.sleep(100L);
    		microterminal.mt_sendbinserial(terminal, (byte) 3, "****************", fim_mensagem);
    		microterminal.mt_sendbinserial(terminal, (byte) 3, "\n", fim_mensagem);
    		Thread.sleep(100L);
    		
    		//AVANCO DO PAPEL
    		microterminal.mt_sendbinserial(terminal, (byte) 3, "\n", fim_mensagem);
    		microterminal.mt_sendbinserial(terminal, (byte) 3, "\n", fim_mensagem);
    		Thread.sleep(100L);
    		microterminal.mt_sendbinserial(terminal, (byte) 3, "\n", fim_mensagem);
    		microterminal.mt_sendbinserial(terminal, (byte) 3, "\n", fim_mensagem);
    		Thread.sleep(100L);
    		microterminal.mt_sendbinserial(terminal, (byte) 3, "\n", fim_mensagem);
    		microterminal.mt_sendbinserial(terminal, (byte) 3, "\n", fim_mensagem);
    		Thread.sleep(100L);
    		microterminal.mt_sendbinserial(terminal, (byte) 3, "\n", fim_mensagem);
    		microterminal.mt_sendbinserial(terminal, (byte) 3, "\n", fim_mensagem);
    		Thread.sleep(100L);
    		microterminal.mt_sendbinserial(terminal, (byte) 3, "\n", fim_mensagem);
    		Thread.sleep(100L);
    	}
    }
	
	
}
