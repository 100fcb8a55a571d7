// Stand-in for the vendor's content server, which can't be had here. A program of its own:
//   java stubs/server/ContentServer.java [port] [folder]
// serves the files of folder (default stubs/server/www) on localhost:port (default 8642), with Content-Length,
// and titles/<productKey>.<edition>.zip zipped on the fly from the folder titles/<productKey>.<edition>.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ContentServer {

    public static void main(String[] args) throws IOException {
        // Both arguments are positional, so a folder can only be given after a port.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8642;
        Path root = Paths.get(args.length > 1 ? args[1] : "stubs/server/www");
        // A backlog of 0 leaves the queue length to the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> serve(exchange, root));
        server.start();
        System.out.println("ContentServer serving " + root + " on http://localhost:" + port + "/");
    }

    private static void serve(HttpExchange exchange, Path root) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // Dropping the leading slash keeps the path relative, so it resolves under root instead of
        // replacing it.
        Path file = root.resolve(path.substring(1));
        Path folder = Paths.get(file.toString().replaceAll("\\.zip$", ""));
        // A stored file wins; otherwise a directory under /titles/ is zipped. For
        // /titles/LSR.ed5.zip with no such file, root/titles/LSR.ed5 is zipped; /titles/LSR.ed5 is
        // zipped too, since the replace changes nothing.
        byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : Files.isDirectory(folder) && path.startsWith("/titles/") ? zip(folder) : null;
        if (body == null) {
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", path.endsWith(".html") ? "text/html" : "application/octet-stream");
            // The given length goes out as Content-Length.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    private static byte[] zip(Path folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // Sorting fixes the entry order.
            for (Path file : (Iterable<Path>) Files.walk(folder).filter(Files::isRegularFile).sorted()::iterator) {
                // Entry names are relative to the folder, with backslashes turned to forward
                // slashes.
                zip.putNextEntry(new ZipEntry(folder.relativize(file).toString().replace('\\', '/')));
                zip.write(Files.readAllBytes(file));
            }
        }
        // Read only after the zip stream is closed, which writes the archive's central directory;
        // earlier the bytes would be an incomplete zip.
        return bytes.toByteArray();
    }
}
