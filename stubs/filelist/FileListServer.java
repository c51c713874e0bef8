/*
 * Stand-in for the vendor's payslip file-list server, which can't be had here. It is not that
 * server: a small HTTP server on this machine, JDK classes only, that answers the two requests the
 * app makes, from the accounts in a plain data folder (by default stubs/filelist/data).
 *
 *   GET /filelist/asxml/?username=U&password=P&...  U and P are the hex MD5 of the lower-cased
 *       username and of the password. Answers the account's file list as XML: an <error> per
 *       message of the account and a <file> per document. No matching account: error 401.
 *   GET /files/<account folder>/<file name>  the document's PDF; an unknown one: 404.
 *
 * Each folder in the data folder is an account: account.properties and the account's PDFs.
 *   username=..., password=...
 *   message=<code>|<error, warning or info>|<description>                        (any number)
 *   file=<payslip, p60, pension or other>|<year>|<uploaded>|<description>|<PDF>  (any number)
 * The data is read again on every request, so an account can gain documents while it runs.
 *
 * Run: java stubs/filelist/FileListServer.java <port> [data folder]
 */
package filelist;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class FileListServer {
    private final HttpServer server;
    private final Path dataFolder;

    public FileListServer(int port, Path dataFolder) throws IOException {
        this.dataFolder = dataFolder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/filelist/asxml/", this::fileList);
        server.createContext("/files/", this::document);
        server.start();
    }

    /** The address to point the app's server setting at. */
    public String address() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void fileList(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
        }
        Path account = findAccount(query.get("username"), query.get("password"));
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<filelist>\n");
        if (account == null) {
            xml.append("  <error code=\"401\" errortype=\"error\" description=\"Unknown user\"/>\n");
        } else {
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/"
                    + encode(account.getFileName().toString()) + "/";
            for (String line : entries(account, "message")) {
                String[] message = line.split("\\|", 3);
                xml.append("  <error code=\"").append(message[0]).append("\" errortype=\"").append(message[1])
                        .append("\" description=\"").append(escape(message[2])).append("\"/>\n");
            }
            for (String line : entries(account, "file")) {
                String[] file = line.split("\\|", 5);
                xml.append("  <file type=\"").append(file[0]).append("\" year=\"").append(file[1]).append("\">\n")
                        .append("    <name>").append(escape(file[4])).append("</name>\n")
                        .append("    <description>").append(escape(file[3])).append("</description>\n")
                        .append("    <uploaded>").append(file[2]).append("</uploaded>\n")
                        .append("    <size>").append(Files.size(account.resolve(file[4]))).append("</size>\n")
                        .append("    <url>").append(escape(base + encode(file[4]))).append("</url>\n")
                        .append("  </file>\n");
            }
        }
        xml.append("</filelist>\n");
        send(exchange, 200, "text/xml; charset=utf-8", xml.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void document(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().substring("/files/".length()).split("/");
        Path file = parts.length == 2 && !parts[0].startsWith(".") && !parts[1].startsWith(".")
                ? dataFolder.resolve(parts[0]).resolve(parts[1]) : null;
        if (file == null || !parts[1].toLowerCase().endsWith(".pdf") || !Files.isRegularFile(file))
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        else
            send(exchange, 200, "application/pdf", Files.readAllBytes(file));
    }

    /** The account folder whose hashed username and password are these, or null. */
    private Path findAccount(String usernameHash, String passwordHash) throws IOException {
        if (usernameHash == null || passwordHash == null)
            return null;
        try (Stream<Path> accounts = Files.list(dataFolder)) {
            for (Path account : accounts.sorted().collect(Collectors.toList())) {
                if (!Files.isRegularFile(account.resolve("account.properties")))
                    continue;
                List<String> username = entries(account, "username");
                List<String> password = entries(account, "password");
                if (!username.isEmpty() && !password.isEmpty()
                        && md5Hex(username.get(0).toLowerCase()).equalsIgnoreCase(usernameHash)
                        && md5Hex(password.get(0)).equalsIgnoreCase(passwordHash))
                    return account;
            }
        }
        return null;
    }

    /** The values of every "key=value" line of the account's properties with this key, in order. */
    private static List<String> entries(Path account, String key) throws IOException {
        return Files.readAllLines(account.resolve("account.properties"), StandardCharsets.UTF_8).stream()
                .filter(line -> line.startsWith(key + "="))
                .map(line -> line.substring(key.length() + 1).trim())
                .collect(Collectors.toList());
    }

    private static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String pathPart) {
        return URLEncoder.encode(pathPart, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/filelist/data");
        FileListServer server = new FileListServer(port, data);
        System.out.println("File-list stand-in on " + server.address() + ", accounts in " + data.toAbsolutePath());
    }
}
