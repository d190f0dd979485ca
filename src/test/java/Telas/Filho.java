/*
 * Runs the application inside a child JVM and scripts its dialogs. In "porta" mode it only
 * acknowledges the server-start failure. Otherwise it acknowledges the terminal prompt, selects
 * the connected terminal, refuses and then accepts the exit question, and acknowledges the
 * disconnect messages. responde prints each dialog it answers, and the "continua: ..." line
 * reports whether the main window survived the refusal.
 */
package Telas;

import static Telas.Apoio.campo;
import static Telas.Apoio.espera;
import static Telas.Apoio.janela;
import static Telas.Apoio.noEdt;
import static Telas.Apoio.responde;

import java.awt.event.WindowEvent;

import javax.swing.JList;
import javax.swing.SwingUtilities;

/**
 * Programa iniciado por SaidaTest numa JVM própria, para os caminhos que terminam em System.exit.
 * Inicia a aplicação por main e responde aos diálogos; cada resposta sai em uma linha.
 */
public class Filho {

    public static void main(String[] args) throws Exception {
        Microterminal.main(args);
        if (args.length > 0 && args[0].equals("porta")) {
            responde("Não foi possível inicializar o servidor!", "OK");
            return;
        }
        responde("Selecione um terminal na lista de IP CONECTADOS!", "OK");
        // The list is expected to reach one entry once SaidaTest's simulated terminal connects.
        JList<?> lista = campo(janela(IP_Conectados.class), "lista_ip");
        espera("terminal na lista", () -> lista.getModel().getSize() == 1);
        noEdt(() -> lista.setSelectedIndex(0));
        Microterminal programa = janela(Microterminal.class);
        // Posted with invokeLater because the closing handler opens a modal question and would
        // block until it is answered.
        SwingUtilities.invokeLater(() -> programa.dispatchEvent(new WindowEvent(programa, WindowEvent.WINDOW_CLOSING)));
        responde("Deseja sair da aplicação MTI-7000?", "Não");
        Thread.sleep(1000);
        System.out.println("continua: " + programa.isShowing());
        SwingUtilities.invokeLater(() -> programa.dispatchEvent(new WindowEvent(programa, WindowEvent.WINDOW_CLOSING)));
        responde("Deseja sair da aplicação MTI-7000?", "Sim");
        responde("Aguarde até o MTI-7000 se desconectar!", "OK");
        responde("MTI-7000 desconectado com sucesso!", "OK");
    }
}
