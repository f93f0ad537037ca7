// Stand-in for the two https hosts the download reads from: the card data host (globals and set
// files, DataSource) and the card image host (DataDownloadTask.downloadCardImage). Serves the
// files under stubs/app/standin/data on 127.0.0.1 at the paths the app requests:
//   /latest/core/<locale>/data/globals-<locale>.json          -> data/<locale>/globals-<locale>.json
//   /latest/set<n>/<locale>/data/set<n>-<locale>.json          -> data/<locale>/set<n>-<locale>.json
//   /production/images/set<d>/<locale>/img/card/game/<code>.webp -> data/cards/<code>.webp
//     (when <d> is the code's set digit and data/<locale> exists)
// Anything else is a 404; while `down` is set every request gets a 503, and a path in `failOnce`
// gets one 503 the next time it is asked for. Data: en_us and de_de
// (the same cards); fr_fr has a valid globals file and a malformed (cut off) set1 file.
// Start it with: java -cp target/classes app.standin.DataServer [port]   (default 8080)
package app.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataServer {

    static final Pattern CORE = Pattern.compile("/latest/core/(\\w+)/data/(globals-\\1\\.json)");
    static final Pattern SET = Pattern.compile("/latest/set(\\d+)/(\\w+)/data/(set\\1-\\2\\.json)");
    static final Pattern IMAGE = Pattern.compile(
            "/production/images/set(\\d)/(\\w+)/img/card/game/(\\d\\1[A-Z]{2}\\d{3}\\.webp)");

    public final HttpServer server;
    public final File root;
    /** Every requested path, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** While true the server answers every request with 503. */
    public volatile boolean down;
    /** Paths that fail (503) once, the next time they are requested. */
    public final Set<String> failOnce = ConcurrentHashMap.newKeySet();

    public DataServer(File root, int port) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL for both hosts, e.g. http://127.0.0.1:8080 */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    File fileFor(String path) {
        Matcher m;
        if ((m = CORE.matcher(path)).matches()) return new File(root, m.group(1) + "/" + m.group(2));
        if ((m = SET.matcher(path)).matches()) return new File(root, m.group(2) + "/" + m.group(3));
        if ((m = IMAGE.matcher(path)).matches() && new File(root, m.group(2)).isDirectory()) {
            return new File(root, "cards/" + m.group(3));
        }
        return null;
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        File file = fileFor(path);
        boolean failing = down || failOnce.remove(path);
        byte[] body = failing || file == null || !file.isFile() ? new byte[0] : Files.readAllBytes(file.toPath());
        exchange.sendResponseHeaders(failing ? 503 : body.length == 0 ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        DataServer server = new DataServer(new File("stubs/app/standin/data"),
                args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in data server at " + server.url() + " (Ctrl-C stops it)");
    }
}
