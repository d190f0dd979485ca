/*
 * Builds the test window: a titled grid of fields for the card, TCP/IP and serial data the
 * terminal reports, with the event log below it. The display fields are public static, so other
 * classes write into them and read them without holding a reference to this window. Closing only
 * hides the frame and subtracts one from aux through set_aumenta_menu. The ECO check box passes
 * each toggle to this window's own Trata_Acao.
 */
package Telas;

import Thread.Trata_Acao;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Janela "TESTE DA DLL": mostra o log de eventos e os dados que o terminal informa (cartão,
 * configuração TCP/IP e serial). Os campos são estáticos porque as threads escrevem neles.
 */
public class Testar_DLL extends javax.swing.JFrame {

    //Quantidade de janelas de teste abertas
    int aux = 0;
    /**
     * Own Trata_Acao instance; ecoActionPerformed is the only code here that uses it.
     */
    Trata_Acao acao = new Trata_Acao();

    public Testar_DLL() {
        initComponents();
    }

    private void initComponents() {
        area_log1 = new javax.swing.JTextArea();
        recebe_cartao = new javax.swing.JTextField();
        texto_cliente = new javax.swing.JTextField();
        texto_servidor = new javax.swing.JTextField();
        texto_mascara = new javax.swing.JTextField();
        ip_dinamico = new javax.swing.JCheckBox("IP dinâmico");
        texto_gateway = new javax.swing.JTextField();
        texto_dns = new javax.swing.JTextField();
        texto_terminal = new javax.swing.JTextField();
        // Each combo starts with an empty entry at index 0, so indexes 1 and up match the listed
        // values; for example baud index 2 is "1200" and parity index 3 is "Par".
        baud = new javax.swing.JComboBox<>(new String[] {"", "300", "1200", "2400", "4800", "9600", "19200"});
        bits = new javax.swing.JComboBox<>(new String[] {"", "5", "6", "7", "8"});
        parity = new javax.swing.JComboBox<>(new String[] {"", "Nenhuma", "Ímpar", "Par"});
        eco = new javax.swing.JCheckBox("ECO");

        //Fechar a janela só a esconde, e a tela de teste pode ser aberta de novo
        setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);
        // HIDE_ON_CLOSE keeps the frame alive, so this listener is what records the closing: it
        // takes one off the count held in aux.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                set_aumenta_menu(-1);
            }
        });
        setTitle("TESTE DA DLL");
        setIconImage(Toolkit.getDefaultToolkit().getImage("src/Imagem/Gertec.jpg"));

        eco.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ecoActionPerformed(evt);
            }
        });

        area_log1.setEditable(false);
        area_log1.setRows(12);
        // Two columns with any number of rows: each label sits left of its field, except the row
        // where the two check boxes share one line.
        JPanel dados = new JPanel(new GridLayout(0, 2, 6, 4));
        dados.setBorder(javax.swing.BorderFactory.createTitledBorder("Terminal"));
        dados.add(new JLabel("Cartão"));
        dados.add(recebe_cartao);
        dados.add(new JLabel("IP cliente"));
        dados.add(texto_cliente);
        dados.add(new JLabel("IP servidor"));
        dados.add(texto_servidor);
        dados.add(new JLabel("Máscara"));
        dados.add(texto_mascara);
        dados.add(ip_dinamico);
        dados.add(eco);
        dados.add(new JLabel("Gateway"));
        dados.add(texto_gateway);
        dados.add(new JLabel("DNS"));
        dados.add(texto_dns);
        dados.add(new JLabel("Nome do terminal"));
        dados.add(texto_terminal);
        dados.add(new JLabel("Baud"));
        dados.add(baud);
        dados.add(new JLabel("Bits"));
        dados.add(bits);
        dados.add(new JLabel("Paridade"));
        dados.add(parity);

        JPanel log = new JPanel(new BorderLayout());
        log.setBorder(javax.swing.BorderFactory.createTitledBorder("Log"));
        log.add(new javax.swing.JScrollPane(area_log1));
        getContentPane().add(dados, BorderLayout.NORTH);
        getContentPane().add(log, BorderLayout.CENTER);

        setSize(420, 640);
        setLocationRelativeTo(null);
    }

    //ECO marcado: as teclas pressionadas são exibidas no display do terminal
    private void ecoActionPerformed(java.awt.event.ActionEvent evt) {
        // Selecting calls set_aumenta_eco(1) and clearing calls set_diminui_eco(1), so each click
        // moves the Trata_Acao value by one in the matching direction.
        if (eco.isSelected()) {
            acao.set_aumenta_eco(1);
        } else {
            acao.set_diminui_eco(1);
        }
    }

    public int get_aux() {
        return aux;
    }

    /**
     * Adds valor to aux, with a negative value subtracting; windowClosing passes -1 and get_aux
     * reads the result.
     */
    public void set_aumenta_menu(int valor) {
        aux += valor;
    }

    /**
     * Static and public: one set of widgets shared by every instance, and each new instance
     * replaces them when its initComponents runs.
     */
    public static javax.swing.JTextArea area_log1;
    public static javax.swing.JTextField recebe_cartao;
    public static javax.swing.JTextField texto_cliente;
    public static javax.swing.JTextField texto_servidor;
    public static javax.swing.JTextField texto_mascara;
    public static javax.swing.JCheckBox ip_dinamico;
    public static javax.swing.JTextField texto_gateway;
    public static javax.swing.JTextField texto_dns;
    public static javax.swing.JTextField texto_terminal;
    public static javax.swing.JComboBox<String> baud;
    public static javax.swing.JComboBox<String> bits;
    public static javax.swing.JComboBox<String> parity;
    private javax.swing.JCheckBox eco;
}
