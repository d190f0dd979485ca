package Telas;

import Thread.Trata_Conexao;

import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.ListSelectionModel;
import javax.swing.Timer;

/**
 * Janela "IP CONECTADOS": lista os endereços dos terminais conectados. Escolher um endereço guarda
 * o id desse terminal, que getIndex() devolve a todas as instâncias.
 */
public class IP_Conectados extends javax.swing.JFrame {

    //Id do terminal escolhido na lista (0 enquanto nenhum foi escolhido), comum a todas as instâncias
    static int index = 0;
    //Ids dos terminais, na ordem em que aparecem na lista
    List<Integer> ids = new ArrayList<>();
    String[] enderecos = new String[0];
    //Enquanto a janela está aberta, a lista é atualizada a cada segundo
    Timer atualiza = new Timer(1000, evt -> preenche_lista());

    public IP_Conectados() {
        initComponents();
    }

    private void initComponents() {
        modelo = new DefaultListModel<>();
        lista_ip = new javax.swing.JList<>(modelo);
        rolagem = new javax.swing.JScrollPane(lista_ip);

        setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);
        setTitle("IP CONECTADOS");
        setIconImage(Toolkit.getDefaultToolkit().getImage("src/Imagem/Gertec.jpg"));
        lista_ip.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lista_ip.addListSelectionListener(evt -> lista_ipValueChanged(evt));
        getContentPane().add(rolagem);

        atualiza.setInitialDelay(0);
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent evt) {
                atualiza.start();
            }

            @Override
            public void componentHidden(ComponentEvent evt) {
                atualiza.stop();
            }
        });

        setSize(260, 300);
        setLocationRelativeTo(null);
    }

    //Preenche a lista com os endereços de Trata_Conexao (posição x-1 guarda o terminal de id x)
    private void preenche_lista() {
        String[] atuais = Trata_Conexao.getEnderecos().clone();
        if (Arrays.equals(atuais, enderecos)) {
            return;
        }
        enderecos = atuais;
        ids.clear();
        modelo.clear();
        for (int x = 1; x <= atuais.length; x++) {
            if (atuais[x - 1] != null) {
                ids.add(x);
                modelo.addElement(atuais[x - 1]);
            }
        }
        lista_ip.setSelectedIndex(ids.indexOf(index));
    }

    private void lista_ipValueChanged(javax.swing.event.ListSelectionEvent evt) {
        int escolhido = lista_ip.getSelectedIndex();
        if (!evt.getValueIsAdjusting() && escolhido >= 0) {
            index = ids.get(escolhido);
        }
    }

    //Retorna o id do terminal escolhido na lista
    public int getIndex() {
        return index;
    }

    private DefaultListModel<String> modelo;
    private javax.swing.JList<String> lista_ip;
    private javax.swing.JScrollPane rolagem;
}
