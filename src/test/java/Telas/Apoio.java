/*
 * Shared helpers for the Swing tests: reflection to read private fields, clicks and searches on
 * the event thread, and polling waits with a 40-second deadline. A simulated terminal also talks
 * to the application's server on loopback port 1026. responde combines espera, procura and clica
 * to answer a JOptionPane by its message and button text. Terminal connects, then a daemon reader
 * queues every received line for espera to match in order.
 */
package Telas;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import static org.junit.Assert.fail;

/** Apoio dos testes: terminal simulado por socket, respostas aos diálogos e acesso aos campos. */
class Apoio {

    /**
     * Deadline in milliseconds for each wait: espera, each line in Terminal.espera, and the
     * connect retries in Terminal.
     */
    static final long PRAZO_MS = 40000;

    /** Lê um campo (mesmo privado) de um objeto da aplicação. */
    @SuppressWarnings("unchecked")
    static <T> T campo(Object dono, String nome) throws Exception {
        // getDeclaredField looks only at fields declared by the runtime class itself, so the name
        // must belong to that class and not to a superclass.
        Field f = dono.getClass().getDeclaredField(nome);
        f.setAccessible(true);
        return (T) f.get(dono);
    }

    /** Pressiona o botão na thread de eventos, sem esperar o tratamento terminar. */
    static void clica(AbstractButton botao) {
        // invokeLater instead of invokeAndWait: a handler that opens a modal dialog does not
        // return until the dialog closes, and waiting for it would keep the test from answering.
        SwingUtilities.invokeLater(botao::doClick);
    }

    static void noEdt(Runnable acao) throws Exception {
        SwingUtilities.invokeAndWait(acao);
    }

    static void espera(String oQue, BooleanSupplier condicao) throws InterruptedException {
        // Polls every 100 ms. Once PRAZO_MS has passed, the test fails through fail with a message
        // naming oQue.
        long fim = System.currentTimeMillis() + PRAZO_MS;
        while (!condicao.getAsBoolean()) {
            if (System.currentTimeMillis() > fim) {
                fail("Tempo esgotado esperando: " + oQue);
            }
            Thread.sleep(100);
        }
    }

    /**
     * A janela visível da classe pedida, ou null. A busca roda na thread de eventos, onde as janelas
     * são construídas: uma janela ainda no construtor já conta como visível para isShowing().
     */
    static <T extends Window> T janela(Class<T> tipo) {
        Object[] achada = new Object[1];
        try {
            // noEdt can throw checked exceptions, and they are rethrown unchecked so janela can be
            // called inside the BooleanSupplier lambdas given to espera.
            noEdt(() -> {
                for (Window w : Window.getWindows()) {
                    if (tipo.isInstance(w) && w.isShowing()) {
                        achada[0] = w;
                        return;
                    }
                }
            });
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return tipo.cast(achada[0]);
    }

    /** Espera o diálogo cuja mensagem contém o trecho, pressiona o botão e devolve a mensagem. */
    static String responde(String trecho, String botao) throws InterruptedException {
        String[] mensagem = new String[1];
        AbstractButton[] alvo = new AbstractButton[1];
        // The condition records the message and the button only when both exist; a dialog that has
        // the text but no such button keeps the wait going.
        espera("diálogo \"" + trecho + "\"", () -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    JOptionPane painel = procura(w, JOptionPane.class, null);
                    if (painel != null && String.valueOf(painel.getMessage()).contains(trecho)) {
                        mensagem[0] = String.valueOf(painel.getMessage());
                        alvo[0] = procura(painel, AbstractButton.class, botao);
                        return alvo[0] != null;
                    }
                }
            }
            return false;
        });
        System.out.println("diálogo: " + mensagem[0].replace('\n', ' ') + " -> " + botao);
        clica(alvo[0]);
        // Waiting until the button is gone makes the next responde find the following dialog
        // rather than this one again.
        espera("fechar o diálogo \"" + trecho + "\"", () -> !alvo[0].isShowing());
        return mensagem[0];
    }

    static <T extends Component> T procura(Component c, Class<T> tipo, String texto) {
        // Depth-first, returning the first match. A non-null texto is compared with the button
        // text, so it is only valid when tipo is an AbstractButton type.
        if (tipo.isInstance(c) && (texto == null || texto.equals(((AbstractButton) c).getText()))) {
            return tipo.cast(c);
        }
        if (c instanceof Container) {
            for (Component filho : ((Container) c).getComponents()) {
                T achado = procura(filho, tipo, texto);
                if (achado != null) {
                    return achado;
                }
            }
        }
        return null;
    }

    /** Terminal simulado: lê os comandos que a biblioteca escreve e envia as linhas de evento. */
    static class Terminal implements AutoCloseable {

        final BlockingQueue<String> recebidas = new LinkedBlockingQueue<>();
        final Socket socket;
        final PrintWriter saida;
        volatile boolean fechado;

        Terminal() throws Exception {
            Socket s = null;
            long fim = System.currentTimeMillis() + PRAZO_MS;
            while (s == null) {
                try {
                    // Retries every 200 ms while the server is not yet listening, and rethrows the
                    // last IOException once the deadline has passed.
                    s = new Socket("127.0.0.1", 1026);
                } catch (IOException e) {
                    if (System.currentTimeMillis() > fim) {
                        throw e;
                    }
                    Thread.sleep(200);
                }
            }
            socket = s;
            // Auto-flush makes each println in envia reach the socket at once.
            saida = new PrintWriter(s.getOutputStream(), true, StandardCharsets.UTF_8);
            BufferedReader entrada = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            Thread leitor = new Thread(() -> {
                try {
                    for (String linha; (linha = entrada.readLine()) != null; ) {
                        recebidas.add(linha);
                    }
                } catch (IOException e) {
                    // conexão encerrada
                }
                // Set on end of stream or on a read error. It is volatile so a waiting test thread
                // sees it, as SaidaTest does after the server closes.
                fechado = true;
            });
            leitor.setDaemon(true);
            leitor.start();
        }

        void envia(String linha) {
            saida.println(linha);
        }

        /** Espera as linhas na ordem dada; as outras linhas no meio são descartadas. */
        void espera(String... linhas) throws InterruptedException {
            for (String esperada : linhas) {
                long fim = System.currentTimeMillis() + PRAZO_MS;
                String linha;
                do {
                    // Waits only for the time left before this line's deadline. Lines that differ
                    // are consumed and lost, so a later contains check on recebidas sees only what
                    // remains; for example, waiting for "dispstr X" after "formfeed" and "gotoxy 1
                    // 0" drops those two.
                    linha = recebidas.poll(fim - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
                    if (linha == null) {
                        fail("O terminal não recebeu: " + esperada);
                    }
                } while (!linha.equals(esperada));
            }
        }

        @Override
        public void close() throws IOException {
            socket.close();
        }
    }
}
