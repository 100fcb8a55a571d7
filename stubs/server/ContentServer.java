// Stand-in for the vendor's content server, which can't be had here. A program of its own:
//   java stubs/server/ContentServer.java [port] [folder]
// serves the files of folder (default stubs/server/www) on localhost:port (default 8642), with Content-Length,
// and titles/<productKey>.<edition>.zip zipped on the fly from the folder titles/<productKey>.<edition>.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ContentServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8642;
        Path root = Paths.get(args.length > 1 ? args[1] : "stubs/server/www").toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> serve(exchange, root));
        server.start();
        System.out.println("ContentServer serving " + root + " on http://localhost:" + port + "/");
    }

    private static void serve(HttpExchange exchange, Path root) throws IOException {
        String path = URI.create(exchange.getRequestURI().getRawPath()).getPath();
        Path file = root.resolve(path.substring(1)).normalize();
        byte[] body = null;
        if (Files.isRegularFile(file)) {
            body = Files.readAllBytes(file);
        } else if (path.startsWith("/titles/") && path.endsWith(".zip")) {
            Path folder = Paths.get(file.toString().replaceAll("\\.zip$", ""));
            if (Files.isDirectory(folder)) {
                body = zip(folder);
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", path.endsWith(".html") ? "text/html" : "application/octet-stream");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static byte[] zip(Path folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> walk = Files.walk(folder)) {
            List<Path> files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
            for (Path file : files) {
                zip.putNextEntry(new ZipEntry(folder.relativize(file).toString().replace('\\', '/')));
                zip.write(Files.readAllBytes(file));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
