/*
 * Shows the connected-IP window on a background thread for eighteen seconds. The static counter
 * aux acts as a guard so that only one such window is open at a time. inicia starts the thread
 * when aux is 0 and otherwise tells the user that a window is already open.
 */
package Thread;

import Telas.IP_Conectados;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class Trata_Tela_IP implements Runnable {

    static boolean habilitar = true;
    /**
     * inicia sets aux from 0 to 1, run raises it to 2 while the window shows, then subtracts 2
     * after hiding it, returning to 0.
     */
    static int aux = 0;
    IP_Conectados endereco_ip = new IP_Conectados();

    @Override
    public void run() {
        // A thread started while aux is not exactly 1 exits without showing anything.
        if (aux == 1) {

            while (habilitar) {
                set_aux(1);
                endereco_ip.setVisible(true);
                try {
                    Thread.sleep(18000);
                } catch (InterruptedException ex) {
                    Logger.getLogger(Trata_Tela_IP.class.getName()).log(Level.SEVERE, null, ex);
                }
                endereco_ip.setVisible(false);
                // Clearing habilitar makes the loop run once. inicia sets it back to true before
                // the next start.
                stop();
                set_diminui_aux(2);
            }
        }
    }

    public void stop() {
        habilitar = false;
    }

    public void inicia() {
        if (aux == 0) {
            Trata_Tela_IP tela_ip = new Trata_Tela_IP();
            // o estado precisa estar pronto antes da thread checar aux
            habilitar = true;
            set_aux(1);
            new Thread(tela_ip).start();
        } else {
            JOptionPane.showMessageDialog(null, "Há uma janela da Lista de IP aberta!", "MTI-7000", JOptionPane.INFORMATION_MESSAGE,
                    new ImageIcon("src/Imagem/Gertec.jpg"));
        }
    }

    public void set_aux(int parametro) {
        aux += parametro;
    }

    public void set_diminui_aux(int numero) {
        aux = (aux - numero);
    }
}
