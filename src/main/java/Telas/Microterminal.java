/*
 * Runs a desktop window that drives a remote terminal through the native interface
 * Estrutura_Dados.INSTANCE. The constructor starts the server with mt_startserver. When the
 * returned value is positive it starts threads built from Trata_Conexao, Trata_Acao and
 * Trata_Tela_IP; otherwise it ends the server and exits. Each terminal button reads the selected
 * index from IP_Conectados.getIndex() and acts only when that index is 1, then logs the command
 * and enderecos[0] to the shared log area. The handlers with a try block, and the confirmed close,
 * shut the server down with mt_finishserver and end the process with System.exit(1).
 */
package Telas;

import Classe.Tela_Microterminal;
import Classe.Trata_Tecla;

import DLL.Estrutura_Dados;

import Thread.Trata_Acao;
import Thread.Trata_Conexao;
import Thread.Trata_Tela_IP;

import java.awt.Color;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

/**
 * The Swing fields declared at the end are created in initComponents. Any code using them,
 * including the static setEvento on log1, works only after some constructor has run
 * initComponents.
 */
public class Microterminal extends javax.swing.JFrame {
  
    /**
     * Ten-element buffer passed only as the first argument of mt_startserver in the constructor.
     */
    int vnome[] = new int[10];
    /**
     * Passed with commumsg as the second and third arguments of mt_startserver, in the order the
     * comment above that call gives; neither field is used anywhere else here.
     */
    int conecmsg = 1026;
    int commumsg = 1025;
    /**
     * Holds the index last read from endereco_ip.getIndex(). Every terminal handler reassigns it
     * before use and passes it as the terminal argument of each native call, so 1 is the only
     * value that reaches those calls.
     */
    int terminal = 0;
    /**
     * Static handle on the native interface, assigned in the constructor. Each handler and catch
     * block reassigns it to the same INSTANCE before using it.
     */
    static Estrutura_Dados microterminal = null;
    /**
     * Return value of mt_startserver. The constructor treats only a value above 0 as a running
     * server; 0 or a negative value goes to the exit branch.
     */
    static int conexao;
    /**
     * Stays 0 until another class calls set_controle_tela; testarActionPerformed opens the DLL
     * test window only when it equals 1.
     */
    static int controle_tela = 0;
    /**
     * Refilled from Trata_Conexao.getEnderecos() right before each log line or close check. Only
     * element 0 is read, so the array must hold at least one entry at those points.
     */
    String[]enderecos;
    
    /**
     * The constructor's success branch declares a local Thread also named acao, so inside that
     * block the name means the thread. Everywhere else, including the catch blocks and the close
     * handler, acao.stop() is called on this field.
     */
    Trata_Acao acao = new Trata_Acao();
    /**
     * Trata_Tecla helper; habilita_tecladoActionPerformed calls its codigo_produto() after
     * enabling the keys and logging.
     */
    Trata_Tecla cod = new Trata_Tecla();
    /**
     * stop() is called on this instance on every shutdown path next to acao.stop(). The thread
     * started in the constructor runs a separate Trata_Conexao created there.
     */
    Trata_Conexao conect = new Trata_Conexao();
    /**
     * The constructor calls set_aux(1) on this instance and the LISTA IP button calls inicia() on
     * it; the thread started in the constructor runs a different Trata_Tela_IP.
     */
    Trata_Tela_IP menu = new Trata_Tela_IP();
    /**
     * Testar_DLL window created with the frame but shown only by testarActionPerformed; its
     * get_aux() value decides whether a new test session may open.
     */
    Testar_DLL dll = new Testar_DLL();
    /**
     * Queried through getIndex() by the terminal handlers to decide whether they act on a terminal
     * or show the select-a-terminal message.
     */
    IP_Conectados endereco_ip = new IP_Conectados();
    
    /**
     * Builds the window, then starts the native server. A failed start, or an Exception thrown
     * while starting, shows a dialog and ends the process. Construction therefore completes only
     * on the branch where mt_startserver returned a positive value.
     */
    public Microterminal() {
        // Must run first: it creates log1, which setEvento below writes to. It also sets
        // EXIT_ON_CLOSE, which the DO_NOTHING_ON_CLOSE call further down replaces so that closing
        // goes through the confirmation listener.
        initComponents();
        
        Tela_Microterminal background = new Tela_Microterminal("src/Imagem/Gertec_Fundo_Pequeno.jpg");
        background.setSize(800,800);
        getContentPane().add(background);
        
        //Evento ao fechar o aplicativo e retirar o servidor do ar
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        // Runs on the Swing event thread when the user closes the window. Because of
        // DO_NOTHING_ON_CLOSE, answering No simply returns and leaves the window open.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                // Dismissing the dialog returns CLOSED_OPTION rather than YES_OPTION, so that also
                // keeps the application running.
                int resposta = JOptionPane.showConfirmDialog(null, "Deseja sair da aplicação MTI-7000?", "MTI-7000", JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE, new ImageIcon("src/Imagem/Gertec.jpg"));
                        
                if (resposta == JOptionPane.YES_OPTION) {
                    try {
                        enderecos = Trata_Conexao.getEnderecos();

                        if (enderecos[0].matches(enderecos[0])) {
                            microterminal = Estrutura_Dados.INSTANCE;
                            //Define o terminal selecionado na lista
                            terminal = endereco_ip.getIndex();
                            // Index 1 gets a farewell screen on the terminal before shutdown; any
                            // other index skips the display work and only ends the server.
                            if (terminal == 1) {
                                JOptionPane.showMessageDialog(null, "Aguarde até o MTI-7000 se desconectar!",
                                        "MTI-7000", JOptionPane.INFORMATION_MESSAGE, new ImageIcon("src/Imagem/Gertec.jpg"));

                                // Clears the terminal display, then writes four lines starting at
                                // column 1 of rows 1 to 4.
                                microterminal.mt_formfeed(terminal);
                                microterminal.mt_gotoxy(terminal, 1, 1);
                                microterminal.mt_dispstr(terminal, "SAINDO DO");
                                microterminal.mt_gotoxy(terminal, 2, 1);
                                microterminal.mt_dispstr(terminal, "APLICATIVO");
                                microterminal.mt_gotoxy(terminal, 3, 1);
                                microterminal.mt_dispstr(terminal, "MTI-7000");
                                microterminal.mt_gotoxy(terminal, 4, 1);
                                // Animated wait: row 4 shows AGUARDE., eight characters ending at
                                // column 8, and dots are then added at columns 9 and 10 with 800
                                // ms pauses. mt_dispclrln clears row 4 before the next round. Five
                                // rounds with fourteen pauses take 14 × 800 = 11200 ms.
                                microterminal.mt_dispstr(terminal, "AGUARDE.");
                                // Thread.sleep here runs on the event thread, so the window
                                // neither repaints nor responds during the whole close sequence.
                                Thread.sleep(800);
                                microterminal.mt_gotoxy(terminal, 4, 9);
                                microterminal.mt_dispstr(terminal, ".");
                                Thread.sleep(800);
                                microterminal.mt_gotoxy(terminal, 4, 10);
                                microterminal.mt_dispstr(terminal, ".");
                                Thread.sleep(800);
                                microterminal.mt_dispclrln(terminal, 4);
                                microterminal.mt_gotoxy(terminal, 4, 1);
                                microterminal.mt_dispstr(terminal, "AGUARDE.");
                                Thread.sleep(800);
                                microterminal.mt_gotoxy(terminal, 4, 9);
                                microterminal.mt_dispstr(terminal, ".");
                                Thread.sleep(800);
                                microterminal.mt_gotoxy(terminal, 4, 10);
                                microterminal.mt_dispstr(terminal, ".");
                                Thread.sleep(800);
                                microterminal.mt_dispclrln(terminal, 4);
                                microterminal.mt_gotoxy(terminal, 4, 1);
                                microterminal.mt_dispstr(terminal, "AGUARDE.");
                                Thread.sleep(800);
                                microterminal.mt_gotoxy(terminal, 4, 9);
                                microterminal.mt_dispstr(terminal, ".");
                                Thread.sleep(800);
                                microterminal.mt_gotoxy(terminal, 4, 10);
                                microterminal.mt_dispstr(terminal, ".");
                                Thread.sleep(800);
                                microterminal.mt_dispclrln(terminal, 4);
                                microterminal.mt_gotoxy(terminal, 4, 1);
                                microterminal.mt_dispstr(terminal, "AGUARDE.");
                                Thread.sleep(800);
                                microterminal.mt_gotoxy(terminal, 4, 9);
                                microterminal.mt_dispstr(terminal, ".");
                                Thread.sleep(800);
                                microterminal.mt_gotoxy(terminal, 4, 10);
                                microterminal.mt_dispstr(terminal, ".");
                                Thread.sleep(800);
                                microterminal.mt_dispclrln(terminal, 4);
                                microterminal.mt_gotoxy(terminal, 4, 1);
                                // The fifth round stops after the second dot and does not clear
                                // row 4, so the terminal still shows the wait text with two dots
                                // when the server ends.
                                microterminal.mt_dispstr(terminal, "AGUARDE.");
                                Thread.sleep(800);
                                microterminal.mt_gotoxy(terminal, 4, 9);
                                microterminal.mt_dispstr(terminal, ".");
                                Thread.sleep(800);
                                microterminal.mt_gotoxy(terminal, 4, 10);
                                microterminal.mt_dispstr(terminal, ".");
                              
                                // Order on this branch: helpers stopped, then mt_finishserver,
                                // then a 13.7-second pause before the success dialog. Together
                                // with the animation, that is about 11.2 + 13.7 = 24.9 seconds of
                                // blocking sleeps.
                                acao.stop();
                                conect.stop();
                                microterminal.mt_finishserver();
                                Thread.sleep(13700);
                                JOptionPane.showMessageDialog(null, "MTI-7000 desconectado com sucesso!",
                                        "MTI-7000", JOptionPane.INFORMATION_MESSAGE, new ImageIcon("src/Imagem/Gertec.jpg"));
                                // Exits with status 1 even on this success path; every System.exit
                                // call in this class passes 1.
                                System.exit(1);
                            }
                            else {
                                // Other indexes skip the terminal screen and wait a flat 10
                                // seconds after mt_finishserver. This inner try swallows
                                // InterruptedException, so the success dialog and exit still
                                // follow.
                                JOptionPane.showMessageDialog(null, "Aguarde até o MTI-7000 se desconectar!",
                                        "MTI-7000", JOptionPane.INFORMATION_MESSAGE, new ImageIcon("src/Imagem/Gertec.jpg"));
                                acao.stop();
                                conect.stop();
                                microterminal.mt_finishserver();  
                                try {
                                    Thread.sleep(10000);
                                } catch (InterruptedException ex) {
                                }
                                JOptionPane.showMessageDialog(null, "MTI-7000 desconectado com sucesso!",
                                        "MTI-7000", JOptionPane.INFORMATION_MESSAGE, new ImageIcon("src/Imagem/Gertec.jpg"));
                                System.exit(1);
                            }
                        }
                    } catch (Throwable e) {
                        // Reached for any Throwable from the close sequence, such as a failing
                        // getEnderecos or an interrupted sleep; it shuts down and exits without
                        // showing a dialog.
                        acao.stop();
                        conect.stop();
                        microterminal.mt_finishserver();
                        System.exit(1);
                    }
                }
            }
        });
        //Deixa iniciar na parte central da tela
        setLocationRelativeTo(null);
        //Ícone da aplicação
        Image icon = Toolkit.getDefaultToolkit().getImage("src/Imagem/Gertec.jpg");
        // The icon, like the dialog icons, is read through a file path relative to the directory
        // the program starts in, not from the classpath.
        setIconImage(icon);
        //Muda a cor do background para branco
        this.getContentPane().setBackground(Color.white);
        //Desabilita o redimensionamento da janela
        setResizable(false);

        //Instancia a DLL
        try {
            //Conecta a classe com a DLL
            microterminal = Estrutura_Dados.INSTANCE;
            //conexao - MT_StartServer(ListaIP, ConMsg, ComMsg)
            conexao = microterminal.mt_startserver(vnome, conecmsg, commumsg);
        } catch (Exception e) {
            //Encerra o servidor MT-7000
            microterminal = Estrutura_Dados.INSTANCE;
            // Reached when starting the server throws an Exception: here the server is ended
            // before the helpers are stopped, and the process exits once the dialog is dismissed.
            microterminal.mt_finishserver();
            
            acao.stop();
            conect.stop();
            JOptionPane.showMessageDialog(this, "FIM DO APLICATIVO COM ERRO!",
                    "MTI-7000", JOptionPane.INFORMATION_MESSAGE, new ImageIcon("src/Imagem/Gertec.jpg"));
            System.exit(1);
        }

        // A positive return from mt_startserver is the only success case; 0 or a negative value
        // falls to the else branch, which exits.
        if (conexao > 0) {

            //Escreve no textArea
            setEvento("                           *** APLICATIVO MTI-7000 ***");
            // The log starts with the header line and then the timestamp from getDateTime, the
            // same pair limpar_displayActionPerformed writes after clearing.
            setEvento(getDateTime());
            
            //Cria um Thread para tratar os terminais conectados
            Trata_Conexao conectados_thread = new Trata_Conexao();
            // Each helper runs on its own thread started here. The window keeps no reference to
            // these Thread objects or to the Runnable instances created in this block.
            Thread conectados = new Thread(conectados_thread);
            conectados.start();
            //Cria um Thread para tratar as ações
            Trata_Acao acoes = new Trata_Acao();
            Thread acao = new Thread(acoes);
            acao.start();
            //Cria um Thread para tratar a tela do menu ip
            Trata_Tela_IP tela_ip = new Trata_Tela_IP();
            Thread tela_ip_thread = new Thread(tela_ip);
            // set_aux(1) runs before the IP-menu thread starts, because run() checks aux first.
            menu.set_aux(1);
            tela_ip_thread.start();
        }
        else {
            //Encerra o servidor MT-7000
            microterminal = Estrutura_Dados.INSTANCE;
            //Para a thread de acao
            acao.stop();
            //Para a thread de conexão
            conect.stop();
            //Encerra o servidor MT-7000
            microterminal.mt_finishserver();
            // On this failure path the frame is not yet visible, because main calls setVisible
            // only after the constructor returns.
            JOptionPane.showMessageDialog(this, "Não foi possível inicializar o servidor!\nVerifique a conexão do terminal!");
            System.exit(1);
        }
    }

    /**
     * Creates every Swing field and lays out three tabs under the logo and two top buttons. It
     * wires each button to its handler and ends with pack(), which sets the frame size the
     * constructor later centres.
     */
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        terminal_mti = new javax.swing.JTabbedPane();
        panel_log = new javax.swing.JPanel();
        log_panel_interno = new javax.swing.JPanel();
        limpar_display = new javax.swing.JButton();
        atualizar_terminal = new javax.swing.JButton();
        lista = new javax.swing.JScrollPane();
        log1 = new javax.swing.JTextArea();
        panel_impressao = new javax.swing.JPanel();
        impressao_panel_interno = new javax.swing.JPanel();
        senha2 = new javax.swing.JTextField();
        impressao_grande = new javax.swing.JLabel();
        imprimi2 = new javax.swing.JButton();
        senha = new javax.swing.JTextField();
        imprimi1 = new javax.swing.JButton();
        impressao_pequena = new javax.swing.JLabel();
        panel_display = new javax.swing.JPanel();
        display_panel_impresso = new javax.swing.JPanel();
        apagar = new javax.swing.JButton();
        texto_display = new javax.swing.JTextField();
        habilita_teclado = new javax.swing.JButton();
        desabilita_teclado = new javax.swing.JButton();
        posiciona = new javax.swing.JButton();
        coluna = new javax.swing.JTextField();
        display2 = new javax.swing.JLabel();
        col = new javax.swing.JLabel();
        cursor = new javax.swing.JLabel();
        posicionar = new javax.swing.JLabel();
        lin = new javax.swing.JLabel();
        linha = new javax.swing.JTextField();
        enviar = new javax.swing.JButton();
        painel = new javax.swing.JLabel();
        listar_ip = new javax.swing.JButton();
        testar = new javax.swing.JButton();

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 100, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 100, Short.MAX_VALUE)
        );

        // The constructor overrides this with DO_NOTHING_ON_CLOSE after this method returns, so
        // closing never exits directly.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("APLICATIVO MTI-7000");
        terminal_mti.setAutoscrolls(true);
        terminal_mti.setInheritsPopupMenu(true);

        // The LOG tab holds a bordered panel with the LIMPAR and ATUALIZAR TERMINAL buttons in one
        // row above the scrolling log area.
        log_panel_interno.setBorder(javax.swing.BorderFactory.createTitledBorder("Log"));
        log_panel_interno.setPreferredSize(new java.awt.Dimension(400, 351));

        limpar_display.setText("LIMPAR");
        limpar_display.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                limpar_displayActionPerformed(evt);
            }
        });

        atualizar_terminal.setText("ATUALIZAR TERMINAL");
        atualizar_terminal.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                atualizar_terminalActionPerformed(evt);
            }
        });

        log1.setColumns(20);
        // Not editable by the user; text enters only through code such as setEvento, setLimpa and
        // the handlers' append calls.
        log1.setEditable(false);
        log1.setRows(5);
        lista.setViewportView(log1);

        javax.swing.GroupLayout log_panel_internoLayout = new javax.swing.GroupLayout(log_panel_interno);
        log_panel_interno.setLayout(log_panel_internoLayout);
        // Horizontally the log area stretches from a 332-pixel default, while the button row keeps
        // LIMPAR at 85 pixels followed by the refresh button.
        log_panel_internoLayout.setHorizontalGroup(
            log_panel_internoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(log_panel_internoLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(log_panel_internoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(lista, javax.swing.GroupLayout.DEFAULT_SIZE, 332, Short.MAX_VALUE)
                    .addGroup(log_panel_internoLayout.createSequentialGroup()
                        .addComponent(limpar_display, javax.swing.GroupLayout.PREFERRED_SIZE, 85, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(atualizar_terminal)))
                .addContainerGap())
        );
        // Vertically the two buttons are baseline-aligned in one row above the log area, which
        // grows from 208 pixels.
        log_panel_internoLayout.setVerticalGroup(
            log_panel_internoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(log_panel_internoLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(log_panel_internoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(limpar_display)
                    .addComponent(atualizar_terminal))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lista, javax.swing.GroupLayout.DEFAULT_SIZE, 208, Short.MAX_VALUE)
                .addContainerGap())
        );

        javax.swing.GroupLayout panel_logLayout = new javax.swing.GroupLayout(panel_log);
        panel_log.setLayout(panel_logLayout);
        panel_logLayout.setHorizontalGroup(
            panel_logLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panel_logLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(log_panel_interno, javax.swing.GroupLayout.DEFAULT_SIZE, 364, Short.MAX_VALUE)
                .addContainerGap())
        );
        panel_logLayout.setVerticalGroup(
            panel_logLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panel_logLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(log_panel_interno, javax.swing.GroupLayout.DEFAULT_SIZE, 281, Short.MAX_VALUE)
                .addContainerGap())
        );

        // Tabs are added in the order LOG, IMPRESSÃO, DISPLAY, so LOG, the first one added, is the
        // tab selected at start.
        terminal_mti.addTab("LOG", panel_log);

        // The print tab stacks two identical groups of label, IMPRIMI button and text field;
        // imprimi1 sends the text of senha and imprimi2 sends the text of senha2.
        impressao_panel_interno.setBorder(javax.swing.BorderFactory.createTitledBorder("Impressão"));

        impressao_grande.setText("Impressão grande");

        imprimi2.setText("IMPRIMI");
        imprimi2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                imprimi2ActionPerformed(evt);
            }
        });

        imprimi1.setText("IMPRIMI");
        imprimi1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                imprimi1ActionPerformed(evt);
            }
        });

        impressao_pequena.setText("  Impressão pequena");

        javax.swing.GroupLayout impressao_panel_internoLayout = new javax.swing.GroupLayout(impressao_panel_interno);
        impressao_panel_interno.setLayout(impressao_panel_internoLayout);
        // Each row is placed by its own fixed left gap of 84, 124 or 134 pixels instead of by
        // alignment, so the controls keep fixed x positions inside the bordered panel.
        impressao_panel_internoLayout.setHorizontalGroup(
            impressao_panel_internoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(impressao_panel_internoLayout.createSequentialGroup()
                .addGap(124, 124, 124)
                .addComponent(impressao_pequena, javax.swing.GroupLayout.PREFERRED_SIZE, 140, javax.swing.GroupLayout.PREFERRED_SIZE))
            .addGroup(impressao_panel_internoLayout.createSequentialGroup()
                .addGap(134, 134, 134)
                .addComponent(imprimi1, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE))
            .addGroup(impressao_panel_internoLayout.createSequentialGroup()
                .addGap(84, 84, 84)
                .addComponent(senha, javax.swing.GroupLayout.PREFERRED_SIZE, 200, javax.swing.GroupLayout.PREFERRED_SIZE))
            .addGroup(impressao_panel_internoLayout.createSequentialGroup()
                .addGap(134, 134, 134)
                .addComponent(impressao_grande, javax.swing.GroupLayout.PREFERRED_SIZE, 116, javax.swing.GroupLayout.PREFERRED_SIZE))
            .addGroup(impressao_panel_internoLayout.createSequentialGroup()
                .addGap(134, 134, 134)
                .addComponent(imprimi2, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE))
            .addGroup(impressao_panel_internoLayout.createSequentialGroup()
                .addGap(84, 84, 84)
                .addComponent(senha2, javax.swing.GroupLayout.PREFERRED_SIZE, 200, javax.swing.GroupLayout.PREFERRED_SIZE))
        );
        // Vertical order is label, button and field for the first group, then a 30-pixel gap, then
        // the same three for the second group.
        impressao_panel_internoLayout.setVerticalGroup(
            impressao_panel_internoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(impressao_panel_internoLayout.createSequentialGroup()
                .addGap(14, 14, 14)
                .addComponent(impressao_pequena)
                .addGap(16, 16, 16)
                .addComponent(imprimi1)
                .addGap(17, 17, 17)
                .addComponent(senha, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(30, 30, 30)
                .addComponent(impressao_grande)
                .addGap(16, 16, 16)
                .addComponent(imprimi2)
                .addGap(17, 17, 17)
                .addComponent(senha2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
        );

        javax.swing.GroupLayout panel_impressaoLayout = new javax.swing.GroupLayout(panel_impressao);
        panel_impressao.setLayout(panel_impressaoLayout);
        panel_impressaoLayout.setHorizontalGroup(
            panel_impressaoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panel_impressaoLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(impressao_panel_interno, javax.swing.GroupLayout.DEFAULT_SIZE, 364, Short.MAX_VALUE)
                .addContainerGap())
        );
        panel_impressaoLayout.setVerticalGroup(
            panel_impressaoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panel_impressaoLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(impressao_panel_interno, javax.swing.GroupLayout.DEFAULT_SIZE, 281, Short.MAX_VALUE)
                .addContainerGap())
        );

        terminal_mti.addTab("IMPRESSÃO", panel_impressao);

        // The display tab holds the keyboard OFF and ON buttons, the text field with ENVIA and
        // LIMPA, and the row and column fields with POSICIONA.
        display_panel_impresso.setBorder(javax.swing.BorderFactory.createTitledBorder("Display"));

        apagar.setText("LIMPA");
        apagar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                apagarActionPerformed(evt);
            }
        });

        habilita_teclado.setText("TECLADO ON");
        habilita_teclado.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                habilita_tecladoActionPerformed(evt);
            }
        });

        desabilita_teclado.setText("TECLADO OFF");
        desabilita_teclado.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                desabilita_tecladoActionPerformed(evt);
            }
        });

        posiciona.setText("POSICIONA");
        posiciona.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                posicionaActionPerformed(evt);
            }
        });

        display2.setText("Display");

        col.setText("Col");

        cursor.setText("Cursor");

        posicionar.setText("Posicionar:");

        lin.setText("Lin");

        enviar.setText("ENVIA");
        enviar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                enviarActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout display_panel_impressoLayout = new javax.swing.GroupLayout(display_panel_impresso);
        display_panel_impresso.setLayout(display_panel_impressoLayout);
        // Every row starts 47 pixels from the border, and the row and column fields are fixed at
        // 32 and 33 pixels wide.
        display_panel_impressoLayout.setHorizontalGroup(
            display_panel_impressoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(display_panel_impressoLayout.createSequentialGroup()
                .addGap(47, 47, 47)
                .addGroup(display_panel_impressoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(display_panel_impressoLayout.createSequentialGroup()
                        .addComponent(enviar, javax.swing.GroupLayout.PREFERRED_SIZE, 69, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(apagar))
                    .addComponent(cursor)
                    .addGroup(display_panel_impressoLayout.createSequentialGroup()
                        .addComponent(posicionar)
                        .addGap(6, 6, 6)
                        .addComponent(lin)
                        .addGap(4, 4, 4)
                        .addComponent(linha, javax.swing.GroupLayout.PREFERRED_SIZE, 32, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(col)
                        .addGap(4, 4, 4)
                        .addComponent(coluna, javax.swing.GroupLayout.PREFERRED_SIZE, 33, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(10, 10, 10)
                        .addComponent(posiciona))
                    .addGroup(display_panel_impressoLayout.createSequentialGroup()
                        .addComponent(desabilita_teclado, javax.swing.GroupLayout.PREFERRED_SIZE, 116, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(habilita_teclado, javax.swing.GroupLayout.PREFERRED_SIZE, 112, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(display_panel_impressoLayout.createSequentialGroup()
                        .addComponent(display2)
                        .addGap(10, 10, 10)
                        .addComponent(texto_display, javax.swing.GroupLayout.PREFERRED_SIZE, 202, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(41, Short.MAX_VALUE))
        );
        // Top to bottom: keyboard buttons, text row, send and clear buttons, the Cursor label,
        // then the positioning row, whose parts are nudged down 1 to 4 pixels to line up.
        display_panel_impressoLayout.setVerticalGroup(
            display_panel_impressoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(display_panel_impressoLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(display_panel_impressoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(desabilita_teclado)
                    .addComponent(habilita_teclado))
                .addGap(18, 18, 18)
                .addGroup(display_panel_impressoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(display_panel_impressoLayout.createSequentialGroup()
                        .addGap(3, 3, 3)
                        .addComponent(display2))
                    .addComponent(texto_display, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(31, 31, 31)
                .addGroup(display_panel_impressoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(enviar)
                    .addComponent(apagar))
                .addGap(18, 18, 18)
                .addComponent(cursor)
                .addGap(18, 18, 18)
                .addGroup(display_panel_impressoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(display_panel_impressoLayout.createSequentialGroup()
                        .addGap(4, 4, 4)
                        .addComponent(posicionar))
                    .addGroup(display_panel_impressoLayout.createSequentialGroup()
                        .addGap(4, 4, 4)
                        .addComponent(lin))
                    .addGroup(display_panel_impressoLayout.createSequentialGroup()
                        .addGap(1, 1, 1)
                        .addComponent(linha, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(display_panel_impressoLayout.createSequentialGroup()
                        .addGap(4, 4, 4)
                        .addComponent(col))
                    .addGroup(display_panel_impressoLayout.createSequentialGroup()
                        .addGap(1, 1, 1)
                        .addComponent(coluna, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(posiciona))
                .addContainerGap(60, Short.MAX_VALUE))
        );

        javax.swing.GroupLayout panel_displayLayout = new javax.swing.GroupLayout(panel_display);
        panel_display.setLayout(panel_displayLayout);
        panel_displayLayout.setHorizontalGroup(
            panel_displayLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panel_displayLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(display_panel_impresso, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        panel_displayLayout.setVerticalGroup(
            panel_displayLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panel_displayLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(display_panel_impresso, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        terminal_mti.addTab("DISPLAY", panel_display);

        // The logo is loaded as a classpath resource, unlike the window and dialog icons, which
        // use file paths. getResource returns null when the resource is absent, and the ImageIcon
        // URL constructor then throws.
        painel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Imagem/Gertec_Logo.jpg"))); // NOI18N

        // The LISTA IP and TESTAR DLL buttons sit outside the tabs, between the logo and the tab
        // pane.
        listar_ip.setText("LISTA IP");
        listar_ip.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                listar_ipActionPerformed(evt);
            }
        });

        testar.setText("TESTAR DLL");
        testar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                testarActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The tab pane and logo share a trailing-aligned column, with the tab pane stretching from
        // 389 pixels; the two buttons start 95 pixels from the left edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(terminal_mti, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 389, Short.MAX_VALUE)
                            .addComponent(painel, javax.swing.GroupLayout.PREFERRED_SIZE, 353, javax.swing.GroupLayout.PREFERRED_SIZE)))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(95, 95, 95)
                        .addComponent(listar_ip, javax.swing.GroupLayout.PREFERRED_SIZE, 103, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(testar)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(painel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(listar_ip)
                    .addComponent(testar))
                .addGap(18, 18, 18)
                .addComponent(terminal_mti, javax.swing.GroupLayout.DEFAULT_SIZE, 328, Short.MAX_VALUE)
                .addContainerGap())
        );

        terminal_mti.getAccessibleContext().setAccessibleName("");

        // Sizes the frame to the preferred sizes set above; the centring done later in the
        // constructor depends on this size.
        pack();
    }

    /**
     * Sends the text of senha to the selected terminal with mt_sendbinserial, passing 2 as the
     * second argument.
     */
    private void imprimi1ActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            String palavra = senha.getText();
            // The empty check and its negation are two separate ifs: an empty field shows the
            // warning and skips the send, and the 200 ms pause at the end runs either way.
            if (palavra.isEmpty()) {
                JOptionPane.showMessageDialog(this, "Campo inválido! Insira uma palavra para a impressão!",
                        "MTI-7000", JOptionPane.INFORMATION_MESSAGE, new ImageIcon("src/Imagem/Gertec.jpg"));
            }
            if (!palavra.isEmpty()) {
                microterminal = Estrutura_Dados.INSTANCE;
                //Define o terminal selecionado na lista
                terminal = endereco_ip.getIndex();

                // Only index 1 is acted on. Any other value from getIndex, including 0, shows the
                // select-a-terminal message and sends nothing.
                if (terminal == 1) {
                    // The last argument is a zero byte; the text itself is passed to the native
                    // call as a Java String.
                    byte fim_mensagem = 0;
                    //MT_SendBinSerial (Terminal, Serial, linha, Vazio)
                    microterminal.mt_sendbinserial(terminal, (byte) 2, palavra, fim_mensagem);
                    // The log line is appended only after mt_sendbinserial returns and the 100 ms
                    // pause ends. For input abc the log gains IDvSendBinSerial - abc - followed by
                    // enderecos[0].
                    Thread.sleep(100);
                    enderecos = Trata_Conexao.getEnderecos();
                    log1.append("\nIDvSendBinSerial - " + palavra + " - " + enderecos[0]);
                } else {
                    JOptionPane.showMessageDialog(this, "Selecione um terminal na lista de IP!",
                            "MTI-7000", JOptionPane.INFORMATION_MESSAGE, new ImageIcon("src/Imagem/Gertec.jpg"));
                }
            }
            // Every path through this handler, warnings included, ends with this 200 ms pause on
            // the event thread.
            Thread.sleep(200);
        } catch (HeadlessException | InterruptedException e) {
            //Encerra o servidor MT-7000
            microterminal = Estrutura_Dados.INSTANCE;
            //Para a thread de acao
            acao.stop();
            //Para a thread de conexão
            conect.stop();
            //Encerra o servidor MT-7000
            microterminal.mt_finishserver();
            // On HeadlessException or an interrupted pause, the handler shuts down the server and
            // ends the process instead of returning to the window.
            JOptionPane.showMessageDialog(this, "FIM DO APLICATIVO COM ERRO!",
                    "MTI-7000", JOptionPane.INFORMATION_MESSAGE, new ImageIcon("src/Imagem/Gertec.jpg"));
            System.exit(1);
        }
    }

    /**
     * Mirror of imprimi1ActionPerformed that reads senha2 and passes 3 instead of 2; a change to
     * the send or the log format has to be made in both handlers.
     */
    private void imprimi2ActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            String palavra1 = senha2.getText();
            if (palavra1.isEmpty()) {
                JOptionPane.showMessageDialog(this, "Campo inválido! Insira uma palavra para a impressão!",
                        "MTI-7000", JOptionPane.INFORMATION_MESSAGE, new ImageIcon("src/Imagem/Gertec.jpg"));
            }
            if (!palavra1.isEmpty()) {
                microterminal = Estrutura_Dados.INSTANCE;
                //Define o terminal selecionado na lista
                terminal = endereco_ip.getIndex();

                if (terminal == 1) {
                    byte fim_mensagem = 0;
                    //MT_SendBinSerial (Terminal, Serial, linha, Vazio)
                    microterminal.mt_sendbinserial(terminal, (byte) 3, palavra1, fim_mensagem);
                    Thread.sleep(100);
                    enderecos = Trata_Conexao.getEnderecos();
                    log1.append("\nIDvSendBinSerial - " + palavra1 + " - " + enderecos[0]);
                } else {
                    JOptionPane.showMessageDialog(this, "Selecione um terminal na lista de IP!",
                            "MTI-7000", JOptionPane.INFORMATION_MESSAGE, new ImageIcon("src/Imagem/Gertec.jpg"));
                }
            }
            Thread.sleep(200);
        } catch (HeadlessException | InterruptedException e) {
            //Encerra o servidor MT-7000
            microterminal = Estrutura_Dados.INSTANCE;
            //Para a thread de acao
            acao.stop();
            //Para a thread de conexão
            conect.stop();
            //Encerra o servidor MT-7000
            microterminal.mt_finishserver();
            JOptionPane.showMessageDialog(this, "FIM DO APLICATIVO COM ERRO!",
                    "MTI-7000", JOptionPane.INFORMATION_MESSAGE, new ImageIcon("src/Imagem/Gertec.jpg"));
            System.exit(1);
        }
    } 

    /**
     * Empties the log with setLimpa, then rewrites the header and a fresh timestamp, so the log
     * looks as it did at start-up. It sends nothing to any terminal and needs no selection.
     */
    private void limpar_displayActionPerformed(java.awt.event.ActionEvent evt) {
        setLimpa(log1);
        //Escreve no textArea
        setEvento("                           *** APLICATIVO MTI-7000 ***");
        setEvento(getDateTime());
    }

    /**
     * Restarts the selected terminal with mt_restart, logs IDvRestart, waits one second, then
     * redraws the banner and re-enables the keys.
     */
    private void atualizar_terminalActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            microterminal = Estrutura_Dados.INSTANCE;
            //Define o terminal selecionado na lista
            terminal = endereco_ip.getIndex();

            if (terminal == 1) {
                microterminal.mt_restart(terminal);
                enderecos = Trata_Conexao.getEnderecos();
                log1.append("\nIDvRestart - " + enderecos[0]);
                
                // The banner calls are issued only after this one-second pause following
                // mt_restart. Unlike desabilita_tecladoActionPerformed, no mt_formfeed precedes
                // the banner.
                Thread.sleep(1000);
                // Banner layout: asterisk lines on rows 1, 3 and 8 and the title on row 2, all
                // from column 0; the cursor is then placed on row 4, column 0.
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
            } else {
                JOptionPane.showMessageDialog(this, "Selecione um terminal na lista de IP!",
                        "MTI-7000", JOptionPane.INFORMATION_MESSAGE, new ImageIcon("src/Imagem/Gertec.jpg"));
            }
        } catch (InterruptedException | HeadlessException e) {
            //Encerra o servidor MT-7000
            microterminal = Estrutura_Dados.INSTANCE;
            //Para a thread de acao
            acao.stop();
            //Para a thread de conexão
            conect.stop();
            //Encerra o servidor MT-7000
            microterminal.mt_finishserver();
            JOptionPane.showMessageDialog(this, "FIM DO APLICATIVO COM ERRO!",
                    "MTI-7000", JOptionPane.INFORMATION_MESSAGE, new ImageIcon("src/Imagem/Gertec.jpg"));
            System.exit(1);
        }
    }

    /**
     * Opens the IP list through menu.inicia(). It has no try block and no terminal check, so it
     * runs whatever getIndex returns.
     */
    private void listar_ipActionPerformed(java.awt.event.ActionEvent evt) {
        menu.inicia();
    }

    /**
     * Clears the display, draws the same banner as the refresh handler and moves the cursor to row
     * 4, then disables the keys. Its log label IDvSetEnableKey is the same one the enable handler
     * writes.
     */
    private void desabilita_tecladoActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            microterminal = Estrutura_Dados.INSTANCE;
            //Define o terminal selecionado na lista
            terminal = endereco_ip.getIndex();

            if (terminal == 1) {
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
                microterminal.mt_setenablekey(terminal, false);
                enderecos = Trata_Conexao.getEnderecos();
                log1.append("\nIDvSetEnableKey - " + enderecos[0]);
            } else {
                JOptionPane.showMessageDialog(this, "Selecione um terminal na lista de IP!",
                        "MTI-7000", JOptionPane.INFORMATION_MESSAGE, new ImageIcon("src/Imagem/Gertec.jpg"));
            }
            Thread.sleep(500);
        } catch (HeadlessException | InterruptedException e) {
            //Encerra o servidor MT-7000
            microterminal = Estrutura_Dados.INSTANCE;
            //Para a thread de acao
            acao.stop();
            //Para a thread de conexão
            conect.stop();
            //Encerra o servidor MT-7000
            microterminal.mt_finishserver();
            JOptionPane.showMessageDialog(this, "FIM DO APLICATIVO COM ERRO!",
                    "MTI-7000", JOptionPane.INFORMATION_MESSAGE, new ImageIcon("src/Imagem/Gertec.jpg"));
            System.exit(1);
        }
    }

    /**
     * Writes the text of texto_display to the selected terminal with mt_dispstr. No mt_gotoxy is
     * issued here, so placement follows whatever earlier cursor calls set.
     */
    private void enviarActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            String palavra = texto_display.getText();
            if (palavra.isEmpty()) {
                JOptionPane.showMessageDialog(this, "Campo Inválido! Insira uma palavra para enviar no display!",
                        "MTI-7000", JOptionPane.INFORMATION_MESSAGE, new ImageIcon("src/Imagem/Gertec.jpg"));
            }
            if (!palavra.isEmpty()) {
                microterminal = Estrutura_Dados.INSTANCE;
                //Define o terminal selecionado na lista
                terminal = endereco_ip.getIndex();

                if (terminal == 1) {
                    microterminal.mt_dispstr(terminal, palavra);
                    enderecos = Trata_Conexao.getEnderecos();
                    // For input OLA the log gains IDvDispStr - OLA - followed by enderecos[0].
                    log1.append("\nIDvDispStr - " + palavra + " - " + enderecos[0]);
                } else {
                    JOptionPane.showMessageDialog(this, "Selecione um terminal na lista de IP!",
                            "MTI-7000", JOptionPane.INFORMATION_MESSAGE, new ImageIcon("src/Imagem/Gertec.jpg"));
                }
            }
            Thread.sleep(500);
        } catch (HeadlessException | InterruptedException e) {
            //Encerra o servidor MT-7000
            microterminal = Estrutura_Dados.INSTANCE;
            //Para a thread de acao
            acao.stop();
            //Para a thread de conexão
            conect.stop();
            //Encerra o servidor MT-7000
            microterminal.mt_finishserver();
            JOptionPane.showMessageDialog(this, "FIM DO APLICATIVO COM ERRO!",
                    "MTI-7000", JOptionPane.INFORMATION_MESSAGE, new ImageIcon("src/Imagem/Gertec.jpg"));
            System.exit(1);
        }
    }

    /**
     * Clears the terminal display with mt_formfeed and logs IDvFormFeed; the text field on this
     * tab is left unchanged.
     */
    private void apagarActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            microterminal = Estrutura_Dados.INSTANCE;
            //Define o terminal selecionado na lista
            terminal = endereco_ip.getIndex();

            if (terminal == 1) {
                microterminal.mt_formfeed(terminal);
                enderecos = Trata_Conexao.getEnderecos();
                log1.append("\nIDvFormFeed - " + enderecos[0]);
            } else {
                JOptionPane.showMessageDialog(this, "Selecione um terminal na lista de IP!",
                        "MTI-7000", JOptionPane.INFORMATION_MESSAGE, new ImageIcon("src/Imagem/Gertec.jpg"));
            }
            Thread.sleep(500);
        } catch (HeadlessException | InterruptedException e) {
            //Encerra o servidor MT-7000
            microterminal = Estrutura_Dados.INSTANCE;
            //Para a thread de acao
            acao.stop();
            //Para a thread de conexão
            conect.stop();
            //Encerra o servidor MT-7000
            microterminal.mt_finishserver();
            JOptionPane.showMessageDialog(this, "FIM DO APLICATIVO COM ERRO!",
                    "MTI-7000", JOptionPane.INFORMATION_MESSAGE, new ImageIcon("src/Imagem/Gertec.jpg"));
            System.exit(1);
        }
    }

    /**
     * Moves the cursor of the selected terminal after checking row and column. A rejected value
     * only shows a message. Only an exception, such as an interrupted pause, ends the application.
     */
    private void posicionaActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            microterminal = Estrutura_Dados.INSTANCE;
            //Define o terminal selecionado na lista
            terminal = endereco_ip.getIndex();

            if (terminal == 1) {
                String palavra1 = linha.getText();
                String palavra2 = coluna.getText();

                // The row pattern accepts up to nine digits 0 to 8, such as "08" or "88". The
                // range test below is what limits the row to 0..8, so "88" passes the pattern and
                // fails the range check.
                String linha2 = "^[0-8]{0,9}$";
                // The column pattern accepts up to nine digits, so parseInt never overflows. A
                // longer column fails the pattern and is refused with a message.
                String coluna2 = "^[0-9]{0,9}$";

                //Não permitir a inserir caractere especiais
                //Transforma em padrão e depois matcher
                Pattern pattern1 = Pattern.compile(linha2);
                Matcher matcher1 = pattern1.matcher(palavra1);
                Pattern pattern2 = Pattern.compile(coluna2);
                Matcher matcher2 = pattern2.matcher(palavra2);

                // An empty field matches both patterns, which allow zero digits. It has to be
                // rejected here, before parseInt would throw on it.
                if (palavra1.isEmpty() || palavra2.isEmpty()) {
                    JOptionPane.showMessageDialog(this, "Campo inválido! Insira um número de linha de 0 a 8 e um número\n de coluna de 0 a 16 ou verifique se o campo de linha ou coluna\n está vazio!",
                            "MTI-7000", JOptionPane.INFORMATION_MESSAGE, new ImageIcon("src/Imagem/Gertec.jpg"));
                } else {
                    // Worked cases: row 3 with column 12 passes both patterns and both ranges and
                    // moves the cursor to (3, 12). Column 17 passes its pattern but fails the
                    // 0..16 range. Row 9 fails the row pattern and gets the row message.
                    if (matcher1.matches()) {
                        if (matcher2.matches()) {
                            int num1 = Integer.parseInt(palavra1);
                            int num2 = Integer.parseInt(palavra2);
                            // Rows are limited to 0..8 and columns to 0..16 by the exclusive upper
                            // bounds 9 and 17; a value out of range only raises a message and
                            // sends nothing.
                            if (num1 >= 0 && num1 < 9) {
                                if (num2 >= 0 && num2 < 17) {
                                    //Válido
                                    microterminal.mt_gotoxy(terminal, num1, num2);
                                    enderecos = Trata_Conexao.getEnderecos();
                                    // Logs, for row 3 and column 12, IDvGoToXY - Linha:3 /
                                    // Coluna:12 - followed by enderecos[0].
                                    log1.append("\nIDvGoToXY - Linha:" + num1 + " / Coluna:" + num2 + " - " + enderecos[0]);
                                } else {
                                    JOptionPane.showMessageDialog(this, "Campo inválido! Insira um número de linha de 0 a 8 e/ou um número de coluna de 0 a 16!",
                                            "MTI-7000", JOptionPane.INFORMATION_MESSAGE, new ImageIcon("src/Imagem/Gertec.jpg"));
                                }
                            } else {
                                JOptionPane.showMessageDialog(this, "Campo inválido! Insira um número de linha de 0 a 8 e/ou um número de coluna de 0 a 16!",
                                        "MTI-7000", JOptionPane.INFORMATION_MESSAGE, new ImageIcon("src/Imagem/Gertec.jpg"));
                            }
                        } else {
                            if ((palavra2.equalsIgnoreCase("10")) || (palavra2.equalsIgnoreCase("11")) || (palavra2.equalsIgnoreCase("12"))
                                    || (palavra2.equalsIgnoreCase("13")) || (palavra2.equalsIgnoreCase("14")) || (palavra2.equalsIgnoreCase("15"))
                                    || (palavra2.equalsIgnoreCase("16"))) {
                                int num1 = Integer.parseInt(palavra1);
                                int num2 = Integer.parseInt(palavra2);
                                //Válido
                                microterminal.mt_gotoxy(terminal, num1, num2);
                                enderecos = Trata_Conexao.getEnderecos();
                                log1.append("\nIDvGoToXY - Linha:" + num1 + " / Coluna:" + num2 + " - " + enderecos[0]);
                            } else {
                                JOptionPane.showMessageDialog(this, "Campo inválido! Insira um número de coluna de 0 a 16!",
                                        "MTI-7000", JOptionPane.INFORMATION_MESSAGE, new ImageIcon("src/Imagem/Gertec.jpg"));
                            }
                        }
                    } else {
                        JOptionPane.showMessageDialog(this, "Campo inválido! Insira um número de linha de 0 a 8!",
                                "MTI-7000", JOptionPane.INFORMATION_MESSAGE, new ImageIcon("src/Imagem/Gertec.jpg"));
                    }
                }
            } else {
                JOptionPane.showMessageDialog(this, "Selecione um terminal na lista de IP!",
                        "MTI-7000", JOptionPane.INFORMATION_MESSAGE, new ImageIcon("src/Imagem/Gertec.jpg"));
            }
            Thread.sleep(500);
        } catch (HeadlessException | NumberFormatException | InterruptedException e) {
            //Encerra o servidor MT-7000
            microterminal = Estrutura_Dados.INSTANCE;
            //Para a thread de acao
            acao.stop();
            //Para a thread de conexão
            conect.stop();
            //Encerra o servidor MT-7000
            microterminal.mt_finishserver();
            // NumberFormatException is caught together with the others, so a parse failure in this
            // handler would end the whole application rather than show a field message.
            JOptionPane.showMessageDialog(this, "FIM DO APLICATIVO COM ERRO!",
                    "MTI-7000", JOptionPane.INFORMATION_MESSAGE, new ImageIcon("src/Imagem/Gertec.jpg"));
            System.exit(1);
        }
    }

    /**
     * Enables the keys on the selected terminal, logs IDvSetEnableKey, then calls
     * cod.codigo_produto(). Unlike the disable handler, it does not clear or redraw the display.
     */
    private void habilita_tecladoActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            microterminal = Estrutura_Dados.INSTANCE;
            //Define o terminal selecionado na lista
            terminal = endereco_ip.getIndex();

            if (terminal == 1) {
                microterminal.mt_setenablekey(terminal, true);
                enderecos = Trata_Conexao.getEnderecos();
                log1.append("\nIDvSetEnableKey - " + enderecos[0]);
                // codigo_produto runs on the event thread after the log line, so the 500 ms pause
                // and the return to the window both wait for it.
                cod.codigo_produto();
            } else {
                JOptionPane.showMessageDialog(this, "Selecione um terminal na lista de IP!",
                        "MTI-7000", JOptionPane.INFORMATION_MESSAGE, new ImageIcon("src/Imagem/Gertec.jpg"));
            }
            Thread.sleep(500);
        } catch (HeadlessException | InterruptedException e) {
            //Encerra o servidor MT-7000
            microterminal = Estrutura_Dados.INSTANCE;
            //Para a thread de acao
            acao.stop();
            //Para a thread de conexão
            conect.stop();
            //Encerra o servidor MT-7000
            microterminal.mt_finishserver();
            JOptionPane.showMessageDialog(this, "FIM DO APLICATIVO COM ERRO!",
                    "MTI-7000", JOptionPane.INFORMATION_MESSAGE, new ImageIcon("src/Imagem/Gertec.jpg"));
            System.exit(1);
        }
    }

    /**
     * Opens the Testar_DLL window only when controle_tela is 1, the selected index is 1 and
     * dll.get_aux() is 0. It then minimises this window, shows the test window, draws a TESTE DA
     * DLL banner on the terminal and calls dll.set_aumenta_menu(1).
     */
    private void testarActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            microterminal = Estrutura_Dados.INSTANCE;
            //Define o terminal selecionado na lista
            terminal = endereco_ip.getIndex();

            //MTI-7000 conectado?
            if (controle_tela == 1 && terminal == 1) {
                //Testar DLL aberto?
                if (dll.get_aux() == 0) {
                    //Minimiza a janela principal ao abrir o teste da DLL
                    this.setExtendedState(JFrame.ICONIFIED);
                    if (terminal == 1) {
                        dll.setVisible(true);
                        // Same banner layout as the other handlers, with the row 2 title replaced
                        // by TESTE DA DLL and the cursor left on row 4, column 0.
                        microterminal.mt_formfeed(terminal);
                        microterminal.mt_gotoxy(terminal, 1, 0);
                        microterminal.mt_dispstr(terminal, "****************");
                        microterminal.mt_gotoxy(terminal, 2, 0);
                        microterminal.mt_dispstr(terminal, "  TESTE DA DLL");
                        microterminal.mt_gotoxy(terminal, 3, 0);
                        microterminal.mt_dispstr(terminal, "****************");
                        microterminal.mt_gotoxy(terminal, 8, 0);
                        microterminal.mt_dispstr(terminal, "****************");
                        microterminal.mt_gotoxy(terminal, 4, 0);
                    } else {
                        dll.setVisible(true);
                    }
                    dll.set_aumenta_menu(1);
                } else {
                    // A nonzero get_aux() shows the already-open message and leaves both windows
                    // as they are.
                    JOptionPane.showMessageDialog(null, "Há uma janela do Teste da DLL aberta!",
                                "MTI-7000", JOptionPane.INFORMATION_MESSAGE, new ImageIcon("src/Imagem/Gertec.jpg")); 
                }
            } else {
                JOptionPane.showMessageDialog(null, "Impossível abrir a tela de Teste da DLL! Aguarde até o terminal MTI-7000\nse conectar para testar a DLL ou selecione um terminal na lista de IP!",
                        "MTI-7000", JOptionPane.INFORMATION_MESSAGE, new ImageIcon("src/Imagem/Gertec.jpg"));
            }
            // This pause also follows the refusal messages, so every click on TESTAR DLL holds the
            // event thread for at least 500 ms.
            Thread.sleep(500);
        } catch (HeadlessException | InterruptedException e) {
            //Encerra o servidor MT-7000
            microterminal = Estrutura_Dados.INSTANCE;
            //Para a thread de acao
            acao.stop();
            //Para a thread de conexão
            conect.stop();
            //Encerra o servidor MT-7000
            microterminal.mt_finishserver();
            JOptionPane.showMessageDialog(this, "FIM DO APLICATIVO COM ERRO!",
                    "MTI-7000", JOptionPane.INFORMATION_MESSAGE, new ImageIcon("src/Imagem/Gertec.jpg"));
            System.exit(1);
        }
    }

    public static void main(String args[]) {
        // Builds the frame on the Swing event thread. The constructor may block there with
        // dialogs, or exit the process, before setVisible is reached.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                new Microterminal().setVisible(true);
            }
        });
    }
    
    /**
     * Static so that other classes can write to the log. It appends the text and then a newline,
     * while the handlers prefix theirs, so a handler line written after a setEvento line is
     * preceded by an empty line.
     */
    public static void setEvento(String _evento) {
        log1.append(_evento + "\n");
    }

    /**
     * The parameter hides the static field of the same name; the only call passes log1 itself.
     */
    private void setLimpa(JTextArea log1) {
        log1.setText("");
    }
    
    //Retorna data/string
    public String getDateTime() {
        // A new SimpleDateFormat is built per call because that class is not thread-safe. The
        // pattern starts with a tab and four spaces to indent the timestamp under the header, then
        // gives day/month/year and a 24-hour time to the second.
        DateFormat dateFormat = new SimpleDateFormat("\t    dd/MM/yyyy HH:mm:ss");
        Date data = new Date();
        return dateFormat.format(data);
    }

    //Seta a variável controle_tela
    public static void set_controle_tela(int parametro) {
        // Written from outside this class; testarActionPerformed compares it with 1, and nothing
        // here resets it.
        controle_tela = parametro;
    }
  
    private javax.swing.JButton apagar;
    private javax.swing.JButton atualizar_terminal;
    private javax.swing.JLabel col;
    private javax.swing.JTextField coluna;
    private javax.swing.JLabel cursor;
    private javax.swing.JButton desabilita_teclado;
    private javax.swing.JLabel display2;
    private javax.swing.JPanel display_panel_impresso;
    private javax.swing.JButton enviar;
    private javax.swing.JButton habilita_teclado;
    private javax.swing.JLabel impressao_grande;
    private javax.swing.JPanel impressao_panel_interno;
    private javax.swing.JLabel impressao_pequena;
    private javax.swing.JButton imprimi1;
    private javax.swing.JButton imprimi2;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JButton limpar_display;
    private javax.swing.JLabel lin;
    /**
     * Row field checked against ^[0-8]{0,9}$ and the 0..8 range in posicionaActionPerformed;
     * coluna is the matching column field.
     */
    private javax.swing.JTextField linha;
    private javax.swing.JScrollPane lista;
    /**
     * Public and static so setEvento and other classes can reach the log without a reference to
     * the window. It is null until a constructor runs initComponents, and a second window would
     * replace it.
     */
    public static javax.swing.JTextArea log1;
    private javax.swing.JPanel log_panel_interno;
    private javax.swing.JLabel painel;
    private javax.swing.JPanel panel_display;
    private javax.swing.JPanel panel_impressao;
    private javax.swing.JPanel panel_log;
    private javax.swing.JButton posiciona;
    private javax.swing.JLabel posicionar;
    /**
     * senha feeds imprimi1 and senha2 feeds imprimi2; an empty field only triggers the warning
     * dialog.
     */
    private javax.swing.JTextField senha;
    private javax.swing.JTextField senha2;
    private javax.swing.JTabbedPane terminal_mti;
    private javax.swing.JButton testar;
    /**
     * Text sent by ENVIA through mt_dispstr; an empty value is refused with a message.
     */
    private javax.swing.JTextField texto_display;
    private javax.swing.JButton listar_ip;
    
}
