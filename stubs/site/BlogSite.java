/*
 * Stand-in for the broker's site, on JDK classes alone: an HTTPS server on port 443 of this
 * machine that answers the blog API (GET /api/blog/?page=N[&category=...]) from a data file of
 * posts, for the host names of ConfigData (the host's first label picks the language).
 *
 *   java -Dsite.keystore=target/site.p12 -Dsite.password=changeit stubs/site/BlogSite.java [posts.xml]
 *
 * The data file holds item elements, each with a lang attribute and the fields of one post, in
 * the XML that the app reads; the answer gives the posts of that language and category, newest
 * first, 10 a page, with the number of them in pagination/totalCount. Any other path of those hosts
 * answers with the file at that path under the data file's folder (the posts' images), or 404.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Both handlers run on one loopback HTTPS server, which sends each request to the context with the
 * longest matching path prefix. Requests under /api/blog/ go to answer, which filters the parsed
 * posts, sorts them, cuts out one page and writes it into a new XML document. Every other path
 * goes to the file handler. Both handlers answer 404 when the Host's first label is not in
 * LANGUAGES. An exception inside answer becomes an empty 500, and send writes no body when the
 * body is empty.
 */
public class BlogSite {

    static final Map<String, String> LANGUAGES = Map.of("www", "en", "ru", "ru", "de", "de", "es", "es",
            "ms", "ms", "br", "pt", "id", "id", "pl", "pl");
    static final int PAGE_SIZE = 10;

    public static void main(String[] args) throws Exception {
        String posts = args.length > 0 ? args[0] : "stubs/site/posts.xml";
        char[] password = System.getProperty("site.password", "changeit").toCharArray();
        Document data = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(posts));

        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("site.keystore", "target/site.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/api/blog/", exchange -> {
            try {
                answer(exchange, data);
            } catch (Exception e) {
                e.printStackTrace();
                send(exchange, 500, new byte[0]);
            }
        });
        Path folder = new File(posts).getAbsoluteFile().getParentFile().toPath();
        server.createContext("/", exchange -> {
            Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            if (language(exchange) == null || !file.startsWith(folder) || !Files.isRegularFile(file)) {
                send(exchange, 404, new byte[0]);
                return;
            }
            String type = URLConnection.guessContentTypeFromName(file.toString());
            exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
            send(exchange, 200, Files.readAllBytes(file));
        });
        server.start();
        System.out.println("site stand-in listening on 127.0.0.1:443 with " + posts);
    }

    static void answer(HttpExchange exchange, Document data) throws Exception {
        String language = language(exchange);
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        int page;
        try {
            page = Integer.parseInt(query.get("page"));
        } catch (NumberFormatException e) {
            page = 0;
        }
        if (language == null || page < 1) {
            send(exchange, language == null ? 404 : 400, new byte[0]);
            return;
        }

        String category = query.get("category");
        List<Element> posts = new ArrayList<>();
        NodeList items = data.getDocumentElement().getElementsByTagName("item");
        for (int i = 0; i < items.getLength(); i++) {
            Element item = (Element) items.item(i);
            if (language.equals(item.getAttribute("lang")) && (category == null || category.equals(field(item, "category")))) {
                posts.add(item);
            }
        }
        posts.sort(Comparator.comparing((Element item) -> field(item, "created_at")).reversed());

        Document answer = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = answer.createElement("response");
        Element provider = answer.createElement("provider");
        for (Element post : posts.subList(Math.min((page - 1) * PAGE_SIZE, posts.size()), Math.min(page * PAGE_SIZE, posts.size()))) {
            Element copy = (Element) answer.importNode(post, true);
            copy.removeAttribute("lang");
            provider.appendChild(copy);
        }
        Element pagination = answer.createElement("pagination");
        Element totalCount = answer.createElement("totalCount");
        totalCount.setTextContent(String.valueOf(posts.size()));
        pagination.appendChild(totalCount);
        root.appendChild(provider);
        root.appendChild(pagination);
        answer.appendChild(root);

        ByteArrayOutputStream body = new ByteArrayOutputStream();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(answer), new StreamResult(body));
        exchange.getResponseHeaders().set("Content-Type", "application/xml; charset=UTF-8");
        send(exchange, 200, body.toByteArray());
    }

    static String language(HttpExchange exchange) {
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host"));
        return LANGUAGES.get(host.split("\\.")[0]);
    }

    static String field(Element item, String name) {
        NodeList nodes = item.getElementsByTagName(name);
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent();
    }

    static Map<String, String> query(String rawQuery) {
        Map<String, String> values = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                values.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return values;
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
