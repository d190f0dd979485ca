/*
 * Starts Telas.Filho in a child JVM with the same java binary and class path, and collects its
 * merged output lines for the checks. One test holds port 1026 so the server cannot start. The
 * other connects a simulated terminal and follows the exit dialog through to the end of the
 * process. Both expect exit value 1.
 */
package Telas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** Caminhos que terminam em System.exit, rodados numa JVM filha (Filho). */
public class SaidaTest {

    /**
     * Thread-safe list: the reader thread appends while the test thread scans it in disse.
     */
    final List<String> saida = new CopyOnWriteArrayList<>();

    Process inicia(String modo) throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // Locale and encoding are fixed so the child runs under pt-BR with UTF-8 whatever the host
        // settings; stderr is merged into the same stream.
        Process filho = new ProcessBuilder(java, "-Duser.language=pt", "-Duser.country=BR", "-Dfile.encoding=UTF-8",
                "-cp", System.getProperty("java.class.path"), "Telas.Filho", modo).redirectErrorStream(true).start();
        Thread leitor = new Thread(() -> new BufferedReader(new InputStreamReader(filho.getInputStream(), StandardCharsets.UTF_8))
                .lines().forEach(linha -> {
                    System.out.println("filho: " + linha);
                    saida.add(linha);
                }));
        leitor.setDaemon(true);
        leitor.start();
        return filho;
    }

    boolean disse(String trecho) {
        return saida.stream().anyMatch(linha -> linha.contains(trecho));
    }

    @Test
    public void portaOcupadaEncerraComAviso() throws Exception {
        // Bound on loopback before the child starts, so the child's server start is expected to
        // fail with its warning.
        try (ServerSocket ocupada = new ServerSocket(1026, 1, InetAddress.getByName("127.0.0.1"))) {
            Process filho = inicia("porta");
            assertTrue(filho.waitFor(60, TimeUnit.SECONDS));
            assertEquals(1, filho.exitValue());
            assertTrue(saida.toString(), disse("Não foi possível inicializar o servidor!"));
        }
    }

    @Test
    public void sairPerguntaEDespedeNoTerminal() throws Exception {
        Process filho = inicia("sair");
        // Terminal retries until the child's server accepts, and this is the connection Filho
        // waits to see in the IP list.
        try (Apoio.Terminal terminal = new Apoio.Terminal()) {
            terminal.espera("setenablekey 1");
            Apoio.espera("resposta Não", () -> disse("continua: "));
            assertTrue(filho.isAlive());
            assertTrue(disse("continua: true"));
            // Refusing must not start the farewell; this check covers only lines that the earlier
            // espera did not consume.
            assertFalse(terminal.recebidas.contains("dispstr SAINDO DO"));
            terminal.espera("formfeed", "gotoxy 1 1", "dispstr SAINDO DO", "gotoxy 2 1", "dispstr APLICATIVO",
                    "gotoxy 3 1", "dispstr MTI-7000", "gotoxy 4 1", "dispstr AGUARDE.");
            // The server closing the socket ends the reader thread and sets fechado.
            Apoio.espera("servidor encerrado", () -> terminal.fechado);
            assertTrue(filho.waitFor(60, TimeUnit.SECONDS));
            assertEquals(1, filho.exitValue());
            assertTrue(disse("MTI-7000 desconectado com sucesso!"));
        } finally {
            // Kills the child if it is still running after a failure.
            filho.destroyForcibly();
        }
    }
}
