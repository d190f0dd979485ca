/*
 * Polls the microterminal layer every seven seconds to find which terminal ids 1 to 254 report an
 * IP address, and keeps the result in a static array that getEnderecos shares with other code.
 * When the count rises above the last acknowledged count, it draws a banner on the newly seen
 * terminal, enables its keys and shows a dialog. Only after that dialog is closed does it update
 * the acknowledged count and the screen-control flag. stop ends the loop after the current pass.
 */
package Thread;

import DLL.Estrutura_Dados;

import Telas.Microterminal;
import Telas.Testar_DLL;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class Trata_Conexao implements Runnable {

    /**
     * Last connection count already acknowledged with a banner. It only falls to match a smaller
     * count, so a drop followed by a reconnect triggers a new banner.
     */
    int controle = 0;
    int conectados = 0;
    String endereco = "";
    /**
     * Slot x-1 holds the address of terminal id x, or null. The array is shared by all instances
     * and by getEnderecos callers.
     */
    static String[] vetorEnderecos = new String[254];
    static Estrutura_Dados microterminal = null;
    /**
     * Volatile so that a stop call from another thread is seen by the loop, which reads the flag
     * only at the top of each pass.
     */
    static volatile boolean habilitar = true;

    @Override
    public void run() {
        while (habilitar) {
            conectados = 0;
            int novo = 0;
            

            microterminal = Estrutura_Dados.INSTANCE;
            
            
            // The copy keeps the last pass's addresses, so a slot that was null before and has an
            // address now can be spotted as a new terminal.
            String[] anteriores = vetorEnderecos.clone();
            /*Esse laço for zera os endereços*/
            for (int x = 1; x <= vetorEnderecos.length; x += 1) {
                vetorEnderecos[x - 1] = null;
            }

            //Gera uma lista com os ips conectados
            for (int x = 1; x <= vetorEnderecos.length; x++) {
                endereco = microterminal.mt_ipfromid(x);
                if (endereco != null) {
                    if (anteriores[x - 1] == null) {
                        // Ids are scanned in ascending order, so novo ends as the highest newly
                        // seen id. It stays 0 when no slot changed from null.
                        novo = x;
                    }
                    vetorEnderecos[x - 1] = endereco;
                    conectados += 1;
                }
            }

            //Dimunui a quantidade de registros que já tinham conectado ao microterminal
            if (conectados < controle) {
                controle = conectados;
            }

            // Only a rise gets here, since a fall was just matched. For example, 2 before and 3
            // now gives a banner, while one terminal leaving and another arriving in the same pass
            // keeps the count at 2 and shows nothing.
            if (conectados != controle) {
                
                try {
                    Thread.sleep(70);
                } catch (InterruptedException ex) {
                    Logger.getLogger(Trata_Conexao.class.getName()).log(Level.SEVERE, null, ex);
                }

                // The banner goes to the terminal that was not connected on the last pass (the
                // highest such id).
                microterminal.mt_gotoxy(novo, 1, 0); //muda a posição de referência do microterminal    
                microterminal.mt_dispstr(novo, "****************"); //escreve em uma posição específica do MT

                try {
                    Thread.sleep(70);
                } catch (InterruptedException ex) {
                    Logger.getLogger(Trata_Conexao.class.getName()).log(Level.SEVERE, null, ex);
                }

                microterminal.mt_gotoxy(novo, 2, 0);
                microterminal.mt_dispstr(novo, "SISTEMA MTI-7000");

                try {
                    Thread.sleep(70);
                } catch (InterruptedException ex) {
                    Logger.getLogger(Trata_Conexao.class.getName()).log(Level.SEVERE, null, ex);
                }

                microterminal.mt_gotoxy(novo, 3, 0);
                microterminal.mt_dispstr(novo, "****************");

                try {
                    Thread.sleep(70);
                } catch (InterruptedException ex) {
                    Logger.getLogger(Trata_Conexao.class.getName()).log(Level.SEVERE, null, ex);
                }

                microterminal.mt_gotoxy(novo, 8, 0);
                microterminal.mt_dispstr(novo, "****************");

                // Leaves the cursor on row 4, between the header rows and the bottom border.
                microterminal.mt_gotoxy(novo, 4, 0);

                try {
                    Thread.sleep(70);
                } catch (InterruptedException ex) {
                    Logger.getLogger(Trata_Conexao.class.getName()).log(Level.SEVERE, null, ex);
                }

                microterminal.mt_setenablekey(novo, true);

                // The dialog is modal and blocks this thread, so polling pauses until the user
                // closes it.
                JOptionPane.showMessageDialog(null, "Selecione um terminal na lista de IP CONECTADOS!", "MTI-7000", JOptionPane.INFORMATION_MESSAGE,
                        new ImageIcon("src/Imagem/Gertec.jpg"));

                try {
                    Thread.sleep(70);
                } catch (InterruptedException ex) {
                    Logger.getLogger(Trata_Conexao.class.getName()).log(Level.SEVERE, null, ex);
                }
                // Set only after the dialog closes, so the same rise is not announced twice.
                controle = conectados;
                Microterminal.set_controle_tela(1);
            }
            // Only the address of id 1 is logged, once per pass, to both log areas.
            if (vetorEnderecos[0] != null) {
                Microterminal.log1.append("\nIDvLive - " + vetorEnderecos[0]);
                Testar_DLL.area_log1.append("\nIDvLive - " + vetorEnderecos[0]);
            }
            try {
                // An interrupted sleep is logged and the loop continues, so only habilitar stops
                // it.
                Thread.sleep(7000);
            } catch (InterruptedException ex) {
                Logger.getLogger(Trata_Conexao.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

    }

    public static String[] getEnderecos() {
        // Returns the live array, which each pass clears and refills in place.
        return vetorEnderecos;
    }

    public void stop() {
        habilitar = false;
    }
}
