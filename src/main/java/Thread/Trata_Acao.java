/*
 * Polls one networked microterminal in an endless loop on its own thread and mirrors what it
 * reports into two Swing screens. Each pass takes the shared Estrutura_Dados instance and the
 * current terminal index. It then reads, in a fixed order, the edit string, card buffer, single
 * key, Ethernet, DNS and serial configuration, and incoming serial data, acting only on reads that
 * return a positive count. Edit strings drive a four-step dialogue tracked in the static controle
 * counter, which stores three entries and hands them with a print choice to a Trata_Tecla
 * instance. The static fields habilitar and eco, changed through stop() and the eco setters,
 * decide whether the loop continues and whether keys are echoed to the terminal display.
 */
package Thread;

import Classe.Trata_Tecla;

import DLL.Estrutura_Dados;

import Telas.IP_Conectados;
import Telas.Microterminal;
import Telas.Testar_DLL;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * Runnable whose run() returns only once habilitar is false. Because habilitar, controle, eco,
 * microterminal and the last card and serial strings are static, every instance shares them, so
 * stopping or stepping one instance changes what any other running instance sees.
 */
public class Trata_Acao implements Runnable {
    
    /**
     * DLL binding used by every call in the loop; reassigned from Estrutura_Dados.INSTANCE at the
     * top of each pass rather than once.
     */
    static Estrutura_Dados microterminal = null;
    /**
     * Volatile so that a stop() issued from another thread is seen by the loop test. It is tested
     * only at the top of a pass, so the pass in progress, including any open dialog, finishes
     * before the loop exits.
     */
    static volatile boolean habilitar = true;
    /**
     * Last card read as text, cut to its first 128 characters before display.
     */
    static String parametro;
    /**
     * Last serial text received, kept after trim().
     */
    static String palavra;
    /**
     * Echo counter tested only against zero: zero means keys are only logged; any other value,
     * negative included, also writes them to the terminal display.
     */
    static int eco = 0;
    /**
     * Incremented on each '0' key read, with or without echo; this class never resets it.
     */
    int aux = 0;
    /**
     * Terminal index refreshed from endereco_ip at the top of each pass; every DLL call in that
     * pass uses it.
     */
    int terminal;
    /**
     * Edit-string buffer, reused across passes and not cleared here; it is turned into text with
     * the platform default charset.
     */
    byte[] buftecla1 = new byte[256];
    /**
     * Single-key buffer; only byte 0 is examined after each read.
     */
    byte[] buftecla2 = new byte[256];
    /**
     * Receives incoming serial data for mt_getserial.
     */
    byte[] bufserial = new byte[256];
    /**
     * Card buffer; its full 256 bytes are converted before the text is cut to 128 characters.
     */
    byte[] dados = new byte[256];
    
    /**
     * One-element array passed to mt_getserial along with bufserial.
     */
    int[] porta = new int [1];
    
    /**
     * codigo1, quantidade1 and preco1 hold the untrimmed buffer text of steps 0, 1 and 2.
     * controleImpressao holds the trimmed text of the latest entry and, in step 3, just its first
     * character.
     */
    public String codigo1, quantidade1, preco1, controleImpressao;
    
    /**
     * Source of the terminal index read at the start of each pass and again before the banner
     * redraw.
     */
    IP_Conectados endereco_ip = new IP_Conectados();
    
    /**
     * Dialogue helper: its methods are called as each step completes and again to repeat a step
     * after an empty entry.
     */
    Trata_Tecla cod = new Trata_Tecla();
    
    /*
    Código abaixo é responsável por todo o tratamento da aplicação do Microterminal.
    */
    
    public static int controle = 0;
    /**
     * Filled from Trata_Conexao.getEnderecos() only when a serial reading is logged; its first
     * entry labels that log line.
     */
    String[] enderecos;

    /**
     * Each block below is independent: a zero or negative return from the DLL skips only that
     * block. The modal dialogs in the edit-string block suspend this thread, so while one is open
     * no keys, cards or serial data are read.
     */
    @Override
    public void run() {
        
        while (habilitar) { 
                
           // Re-read each pass, so the static field holds INSTANCE before any call below.
           microterminal = Estrutura_Dados.INSTANCE;
        
           // Fetched before any DLL call so that all reads in this pass target the same terminal.
           terminal = endereco_ip.getIndex();
            
            //Capturando o que está digitado para ser exibido ao processar a informação no Microterminal!
            if ((microterminal.mt_geteditstring(terminal, buftecla1)) > 0) {                
                String valor_recebido = new String (buftecla1);
                controleImpressao = valor_recebido.trim();
                if (!controleImpressao.isEmpty()){
                    Microterminal.log1.append("\nIDbReadEditString - " + Trata_Conexao.vetorEnderecos[0] + " - " + controleImpressao);
                    // The static controle counter selects the step. Step 0 stores codigo1 and
                    // calls quantidade_produto, step 1 stores quantidade1 and calls preco_produto,
                    // and step 2 stores preco1 and calls imprimir_tela; each then advances the
                    // counter. Example: three non-empty entries from controle 0 leave all three
                    // fields set and controle at 3.
                    if (controle == 0) {                       
                        cod.quantidade_produto();
                        codigo1 = valor_recebido;
                        controle++;                                               
                    }else if (controle == 1){
                        cod.preco_produto();
                        quantidade1 = valor_recebido;
                        controle++;                    
                    }else if (controle == 2){
                        cod.imprimir_tela();
                        preco1 = valor_recebido;
                        controle++;
                    }else if (controle == 3){                                           
                        // Only the first character of the raw string decides. "1" or "2" calls
                        // imprimir_papel; anything else skips printing but still reaches the
                        // dialog. Example: entry "2" gives imprimir_papel(codigo1, quantidade1,
                        // preco1, "2").
                        controleImpressao = valor_recebido.substring(0,1);   
                        if ((controleImpressao.compareTo("2") == 0)||(controleImpressao.compareTo("1") == 0)){
                            try {
                                cod.imprimir_papel(codigo1, quantidade1, preco1, controleImpressao);
                            } catch (InterruptedException ex) {
                                // An InterruptedException from imprimir_papel is only logged, and
                                // the flow continues to the confirmation dialog.
                                Logger.getLogger(Trata_Acao.class.getName()).log(Level.SEVERE, null, ex);
                            }                            
                        }                            
                            // Modal, so this polling thread waits here until the user answers. The
                            // icon path is a file path resolved against the working directory.
                            int i = JOptionPane.showConfirmDialog(null, "Deseja desligar o teclado?", "MTI-7000", JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE, new ImageIcon("src/Imagem/Gertec.jpg"));
                           
                                // Both answers set controle back to 0. Yes redraws the idle banner
                                // and enables keys; No calls codigo_produto so that a new step 0
                                // begins at once.
                                if (i == JOptionPane.YES_OPTION){

                                    controle = 0;

                                    // Instance and index are fetched again so that the banner goes
                                    // to the terminal selected at this moment.
                                    microterminal = Estrutura_Dados.INSTANCE;
                                    terminal = endereco_ip.getIndex();
           
                                    // Sent before any text, so the banner is written after it.
                                    // Banner rows go to gotoxy positions (1,0), (2,0), (3,0) and
                                    // (8,0), and the final position (4,0) is set just before keys
                                    // are enabled.
                                    microterminal.mt_formfeed(terminal);
            
                                    microterminal.mt_gotoxy(terminal, 1, 0); 
                                    microterminal.mt_dispstr(terminal, "****************");
                                    microterminal.mt_gotoxy(terminal, 2, 0); 
                                    microterminal.mt_dispstr(terminal, "SISTEMA MTI-7000");
                                    microterminal.mt_gotoxy(terminal, 3, 0); 
                                    microterminal.mt_dispstr(terminal, "****************");
                                    microterminal.mt_gotoxy(terminal, 8, 0); 
                                    microterminal.mt_dispstr(terminal, "****************");
                                    microterminal.mt_gotoxy(terminal, 4, 0);
                                    microterminal.mt_setenablekey(terminal, true);
                                    // Logged with the first entry of Trata_Conexao.vetorEnderecos,
                                    // like every other log line in the edit and key blocks.
                                    Microterminal.log1.append("\nIDvSetEnableKey - " + Trata_Conexao.vetorEnderecos[0]);
                           
                                }else{
                                    controle = 0;
                                    cod.codigo_produto();
                                } 
                            
                        
                    }
                }  

                // Runs after the step block, so it sees controleImpressao as that block left it.
                // On an empty entry controle was not advanced, and the method that led into the
                // current step is called again. Example: empty entry at controle 1 shows the
                // message, then calls quantidade_produto again. After a completed step 3 the value
                // is non-empty, so no message appears.
                if (controleImpressao.isEmpty()) {
                    JOptionPane.showMessageDialog(null, "Campo vazio! Insira um número!", "MTI-7000", JOptionPane.INFORMATION_MESSAGE,  new ImageIcon("src/Imagem/Gertec.jpg"));
                    if (controle == 0){
                        cod.codigo_produto();
                    }else if (controle == 1){
                        cod.quantidade_produto();
                    }else if (controle == 2){
                        cod.preco_produto();
                    }else if (controle == 3){
                        cod.imprimir_tela();
                    } 
                }                              
            }
            
            //Capturando a informação do cartão para ser exibida neste campo que está na tela da DLL!
            if (microterminal.mt_getcardbuf(terminal, dados) > 0){   
                parametro = new String(dados);                
                parametro = parametro.substring(0, 128);
                Testar_DLL.area_log1.append("\nIDbReadBuffCard - " + Trata_Conexao.vetorEnderecos[0] + " - " + parametro);
                // Cleared first and then set, so the field shows only the latest card read.
                Testar_DLL.recebe_cartao.setText("");   
                Testar_DLL.recebe_cartao.setText(parametro);
            }

            //Registrando a tecla pressionada e, com o eco ativo, exibindo-a no display do Microterminal!
            if ((microterminal.mt_getkey(terminal, buftecla2)) > 0){
                // Only byte 0 of buftecla2 is matched, and unlisted values are ignored. Each match
                // is logged to both log areas, and mt_dispstr echoes its label only when eco is
                // not zero. Labels: 27 shows "X", 8 a left arrow, 13 "OK", 85 an up arrow, 68 a
                // down arrow, and '0' is shown as "0/" plus an up arrow.
                if (buftecla2[0] == '1'){
                    if (eco == 0){
                        Microterminal.log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - 1");
                        Testar_DLL.area_log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - 1");                        
                    }else{
                        Microterminal.log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - 1");
                        Testar_DLL.area_log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - 1"); 
                        microterminal.mt_dispstr(terminal, "1"); 
                    }                   
                }else if (buftecla2[0] == '2'){
                    if (eco == 0){
                        Microterminal.log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - 2");
                        Testar_DLL.area_log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - 2");
                    }else{
                        Microterminal.log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - 2");
                        Testar_DLL.area_log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - 2");   
                        microterminal.mt_dispstr(terminal, "2"); 
                    }
                }else if (buftecla2[0] == '3'){
                    if (eco == 0){
                        Microterminal.log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - 3");
                        Testar_DLL.area_log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - 3");
                    }else{
                        Microterminal.log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - 3");
                        Testar_DLL.area_log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - 3");   
                        microterminal.mt_dispstr(terminal, "3"); 
                    }
                }else if (buftecla2[0] == '4'){
                    if (eco == 0){
                        Microterminal.log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - 4");
                        Testar_DLL.area_log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - 4");
                    }else{
                        Microterminal.log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - 4");
                        Testar_DLL.area_log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - 4");
                        microterminal.mt_dispstr(terminal, "4"); 
                    }
                }else if (buftecla2[0] == '5'){
                    if (eco == 0){
                        Microterminal.log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - 5");
                        Testar_DLL.area_log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - 5");
                    }else{
                        Microterminal.log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - 5");
                        Testar_DLL.area_log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - 5");
                        microterminal.mt_dispstr(terminal, "5"); 
                    }
                }else if (buftecla2[0] == '6'){
                    if (eco == 0){
                        Microterminal.log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - 6");
                        Testar_DLL.area_log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - 6");
                    }else{
                        Microterminal.log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - 6");
                        Testar_DLL.area_log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - 6");
                        microterminal.mt_dispstr(terminal, "6"); 
                    }
                }else if (buftecla2[0] == '7'){
                    if (eco == 0){
                        Microterminal.log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - 7");
                        Testar_DLL.area_log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - 7");
                    }else{
                        Microterminal.log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - 7");
                        Testar_DLL.area_log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - 7");
                        microterminal.mt_dispstr(terminal, "7"); 
                    }
                }else if (buftecla2[0] == '8'){
                    if (eco == 0){
                        Microterminal.log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - 8");
                        Testar_DLL.area_log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - 8");
                    }else{
                        Microterminal.log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - 8");
                        Testar_DLL.area_log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - 8");
                        microterminal.mt_dispstr(terminal, "8"); 
                    }
                }else if (buftecla2[0] == '9'){
                    if (eco == 0){
                        Microterminal.log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - 9");
                        Testar_DLL.area_log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - 9");
                    }else{
                        Microterminal.log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - 9");
                        Testar_DLL.area_log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - 9");
                        microterminal.mt_dispstr(terminal, "9"); 
                    }
                }else if (buftecla2[0] == '0'){
                    if (eco == 0){
                        Microterminal.log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - 0/\u2191");
                        Testar_DLL.area_log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - 0/\u2191");                        
                        // Only the '0' branch touches aux, in both the echo and no-echo paths.
                        aux++;
                    }else{
                        Microterminal.log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - 0/\u2191");
                        Testar_DLL.area_log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - 0/\u2191");
                        microterminal.mt_dispstr(terminal, "0/\u2191");
                        aux++;
                    }
                }else if (buftecla2[0] == '.'){
                    if (eco == 0){
                        Microterminal.log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - .");
                        Testar_DLL.area_log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - .");
                    }else{
                        Microterminal.log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - .");
                        Testar_DLL.area_log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - .");  
                        microterminal.mt_dispstr(terminal, "."); 
                    }
                }else if (buftecla2[0] == 27){
                    if (eco == 0){
                        Microterminal.log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - X");
                        Testar_DLL.area_log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - X");
                    }else{
                        Microterminal.log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - X");
                        Testar_DLL.area_log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - X"); 
                        microterminal.mt_dispstr(terminal, "X"); 
                    }
                }else if (buftecla2[0] == 8){
                    if (eco == 0){
                        Microterminal.log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - \u2190");
                        Testar_DLL.area_log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - \u2190");
                    }else{
                        Microterminal.log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - \u2190");
                        Testar_DLL.area_log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - \u2190"); 
                        microterminal.mt_dispstr(terminal, "\u2190"); 
                    }
                }else if (buftecla2[0] == 13){
                    if (eco == 0){
                        Microterminal.log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - OK");
                        Testar_DLL.area_log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - OK");
                    }else{
                        Microterminal.log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - OK");
                        Testar_DLL.area_log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - OK"); 
                        microterminal.mt_dispstr(terminal, "OK"); 
                    }
                }else if (buftecla2[0] == '+'){
                    if (eco == 0){
                        Microterminal.log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - +");
                        Testar_DLL.area_log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - +");
                    }else{
                        Microterminal.log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - +");
                        Testar_DLL.area_log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - +"); 
                        microterminal.mt_dispstr(terminal, "+"); 
                    }
                }else if (buftecla2[0] == '-'){
                    if (eco == 0){
                        Microterminal.log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - -");
                        Testar_DLL.area_log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - -");
                    }else{
                        Microterminal.log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - -");
                        Testar_DLL.area_log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - -"); 
                        microterminal.mt_dispstr(terminal, "-"); 
                    }
                }else if (buftecla2[0] == '*'){
                    if (eco == 0){
                        Microterminal.log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - *");
                        Testar_DLL.area_log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - *");
                    }else{
                        Microterminal.log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - *");
                        Testar_DLL.area_log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - *");  
                        microterminal.mt_dispstr(terminal, "*");
                    }                    
                }else if (buftecla2[0] == '/'){
                    if (eco == 0){
                        Microterminal.log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - /");
                        Testar_DLL.area_log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - /");
                    }else{
                        Microterminal.log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - /");
                        Testar_DLL.area_log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - /");  
                        microterminal.mt_dispstr(terminal, "/");
                    }                    
                }else if (buftecla2[0] == 85){
                    if (eco == 0){
                        Microterminal.log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - \u2191");
                        Testar_DLL.area_log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - \u2191"); 
                    }else{
                        Microterminal.log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - \u2191");
                        Testar_DLL.area_log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - \u2191"); 
                        microterminal.mt_dispstr(terminal, "\u2191");
                    }                    
                }else if (buftecla2[0] == 68){
                    if (eco == 0){
                        Microterminal.log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - \u2193");
                        Testar_DLL.area_log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - \u2193"); 
                    }else{
                        Microterminal.log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - \u2193");
                        Testar_DLL.area_log1.append("\nIDvGetCharTerm - " + Trata_Conexao.vetorEnderecos[0] + " - \u2193"); 
                        microterminal.mt_dispstr(terminal, "\u2193");
                    }                    
                }
            }

            // Buscando as informações para trabalhar no TCP/IP!
            Estrutura_Dados.Ethernet ethernet_dado = new Estrutura_Dados.Ethernet ();       
            // A fresh struct is filled each pass. While this call returns a positive count, the
            // three fields are cleared and rewritten on every pass, so text typed into them is
            // replaced while the thread runs.
            if (microterminal.mt_getconfig(terminal, ethernet_dado) > 0){ 
                Testar_DLL.texto_cliente.setText(""); 
                Testar_DLL.texto_servidor.setText("");
                Testar_DLL.texto_mascara.setText("");
                Testar_DLL.texto_cliente.setText(microterminal.mt_inet_ntoa_inv(ethernet_dado.cliente));     
                Testar_DLL.texto_servidor.setText(microterminal.mt_inet_ntoa_inv(ethernet_dado.servidor));
                Testar_DLL.texto_mascara.setText(microterminal.mt_inet_ntoa_inv(ethernet_dado.mascara));
                // Only a dinamico value of exactly 1 checks the box; any other value unchecks it.
                if (ethernet_dado.dinamico == 1){
                    Testar_DLL.ip_dinamico.setSelected(true);
                }else{
                    Testar_DLL.ip_dinamico.setSelected(false);
                }
            }
            
            // Buscando informações para trabalhar no TCP/IP (DNS e Gateway)
            Estrutura_Dados.Dns dns_dado = new Estrutura_Dados.Dns ();    
            // Same pattern as the Ethernet block: a fresh struct each pass, fields cleared and
            // then set from mt_inet_ntoa_inv.
            if (microterminal.mt_getexconfig(terminal, dns_dado) > 0){ 
                Testar_DLL.texto_gateway.setText("");
                Testar_DLL.texto_dns.setText("");
                Testar_DLL.texto_terminal.setText("");              
                Testar_DLL.texto_gateway.setText(microterminal.mt_inet_ntoa_inv(dns_dado.gateway));
                Testar_DLL.texto_dns.setText(microterminal.mt_inet_ntoa_inv(dns_dado.dns));
                String nome_terminal = "";
                for (int i=0; i<16; i++){
                    nome_terminal += (char)dns_dado.terminal[i];
                }
                Testar_DLL.texto_terminal.setText(nome_terminal);         
            }
            
            //Lendo a configuração serial e selecionando os valores correspondentes na tela da DLL!
             Estrutura_Dados.Receber_Serial serial = new Estrutura_Dados.Receber_Serial ();
            if (microterminal.mt_getconfigserial(terminal, serial) > 0){
                String parametro_baud = String.valueOf(serial.baud_rate);
                short parametro_bits = serial.bits;
                short parametro_parity = serial.parity;                
                
                // Baud is matched by digit count and leading digits, not by exact value. Five
                // digits select index 1. Six digits starting "3072" or "6144" select 2 or 3. Seven
                // digits starting "12288", "24576" or "49152" select 4, 5 or 6. Example: 614499
                // has six digits and prefix "6144", so index 3. Any other value leaves the
                // selection unchanged.
                int tamanho_baud = parametro_baud.length();
                if (tamanho_baud == 5){
                    Testar_DLL.baud.setSelectedIndex(1); 
                }
                if (tamanho_baud == 6){
                    String novo_parametro_baud = parametro_baud.substring(0, 4);
                    if ("3072".equals(novo_parametro_baud)){
                        Testar_DLL.baud.setSelectedIndex(2);
                    }
                    if ("6144".equals(novo_parametro_baud)){
                        Testar_DLL.baud.setSelectedIndex(3);
                    } 
                }
                if (tamanho_baud == 7){
                    String novo_parametro_baud = parametro_baud.substring(0, 5);
                    if ("12288".equals(novo_parametro_baud)){
                        Testar_DLL.baud.setSelectedIndex(4);
                    }
                    if ("24576".equals(novo_parametro_baud)){
                        Testar_DLL.baud.setSelectedIndex(5);
                    }
                    if ("49152".equals(novo_parametro_baud)){
                        Testar_DLL.baud.setSelectedIndex(6);
                    }                  
                }
                // Bits and parity are compared with exact values. Bits 1792 selects index 3 and
                // 2048 selects index 4. Parity 0, 256 and 512 select 1, 2 and 3. Unmatched values
                // leave the combo boxes as they were.
                if (parametro_bits == 1792){
                    Testar_DLL.bits.setSelectedIndex(3);
                }
                if (parametro_bits == 2048){
                    Testar_DLL.bits.setSelectedIndex(4);
                }
                if (parametro_parity == 0){
                    Testar_DLL.parity.setSelectedIndex(1);
                }
                if (parametro_parity == 256){
                    Testar_DLL.parity.setSelectedIndex(2);
                }
                if (parametro_parity == 512){
                    Testar_DLL.parity.setSelectedIndex(3);
                }
            }            
            
            //Buscando os dados que estão sendo recebidos na porta serial!
            if (microterminal.mt_getserial(terminal, porta, bufserial) > 0){
                                
                // After trim(), a comma is placed before the last three characters, depending on
                // length. Example: "1234" becomes "1,234", "12345" becomes "12,345" and "123456"
                // becomes "123,456". Any other length is read into palavra but not logged.
                palavra = new String(bufserial);                
                palavra = palavra.trim();
                int tamanho_vetor = palavra.length();
                if (tamanho_vetor == 4){           
                    String palavra_dado1 = palavra.substring(0, 1);
                    String palavra_dado2 = palavra.substring(1, 4);
                    String nova_palavra = palavra_dado1.concat(",").concat(palavra_dado2);              
                    // The address list is fetched right before logging, so enderecos changes only
                    // when a reading of four to six characters arrives.
                    enderecos = Trata_Conexao.getEnderecos();
                    Testar_DLL.area_log1.append("\nIDbGetBinSerial - " + nova_palavra + " Kg - " + enderecos[0]);
                }
                if (tamanho_vetor == 5){    
                    String palavra_dado1 = palavra.substring(0, 2);
                    String palavra_dado2 = palavra.substring(2, 5);
                    String nova_palavra = palavra_dado1.concat(",").concat(palavra_dado2);
                    enderecos = Trata_Conexao.getEnderecos();            
                    Testar_DLL.area_log1.append("\nIDbGetBinSerial - " + nova_palavra + " Kg - " + enderecos[0]);            
                }
                if (tamanho_vetor == 6){
                    String palavra_dado1 = palavra.substring(0, 3);
                    String palavra_dado2 = palavra.substring(3, 6);
                    String nova_palavra = palavra_dado1.concat(",").concat(palavra_dado2);
                    enderecos = Trata_Conexao.getEnderecos();               
                    Testar_DLL.area_log1.append("\nIDbGetBinSerial - " + nova_palavra + " Kg - " + enderecos[0]);
                }
            }                 
        }
    }
    
    //Encerra o laço de processamento da thread!
    public void stop() {
        // Only clears the shared flag. Because habilitar is static, the loop of every instance
        // ends after its current pass.
        habilitar = false;
    }
    
    //Ajustam o contador de eco: com eco diferente de zero, as teclas pressionadas são exibidas no display!
    public void set_aumenta_eco(int valor) {
        // Adds without any bound. Example: set_aumenta_eco(1) twice and then set_diminui_eco(1)
        // once leaves eco at 1, so echo stays on until the total returns to exactly 0.
        eco += valor;        
    }
    
    public void set_diminui_eco(int valor) {
        // Subtracts without a floor. From 0, set_diminui_eco(1) gives -1, which the key block
        // treats as echo on because it only tests eco == 0.
        eco -= valor;        
    }    
}
