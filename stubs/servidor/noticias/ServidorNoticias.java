// Stand-in for the news server, which can't be had: serves the news of stubs/servidor/noticias.tsv
// as the JSON the app reads, and the images of stubs/servidor/img/.
// Start from the project's root: java stubs/servidor/noticias/ServidorNoticias.java
package noticias;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

public class ServidorNoticias {
	public static final int PUERTO = 8765, RECIENTES = 6;
	static final String[] COLUMNAS = {"id", "titulo", "resumen", "contenido", "fecha",
			"img_url_grande", "img_url_normal", "tipo"};
	static final Path DIR = Paths.get("stubs", "servidor");

	public static void main(String[] args) throws IOException {
		iniciar();
		System.out.println("Servidor de noticias en http://localhost:" + PUERTO + "/");
	}

	public static HttpServer iniciar() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", PUERTO), 0);
		server.createContext("/noticias", ServidorNoticias::noticias);
		server.createContext("/img/", ServidorNoticias::imagen);
		server.start();
		return server;
	}

	/** GET /noticias: the newest RECIENTES lines; GET /noticias?tipo=X: every line of that tipo. */
	static void noticias(HttpExchange ex) throws IOException {
		String query = ex.getRequestURI().getRawQuery();
		String tipo = query != null && query.startsWith("tipo=")
				? URLDecoder.decode(query.substring(5), "UTF-8") : null;
		List<String> lineas = Files.readAllLines(DIR.resolve("noticias.tsv"), StandardCharsets.UTF_8);
		StringBuilder json = new StringBuilder("[");
		int n = 0;
		for (String linea : lineas) {
			String[] campos = linea.split("\t");
			if (campos.length != COLUMNAS.length || (tipo == null ? n == RECIENTES : !tipo.equals(campos[7]))) {
				continue;
			}
			json.append(n++ > 0 ? ",{" : "{");
			for (int c = 0; c < COLUMNAS.length; c++) {
				json.append(c > 0 ? "," : "").append(texto(COLUMNAS[c])).append(':').append(texto(campos[c]));
			}
			json.append('}');
		}
		responder(ex, 200, "application/json; charset=utf-8", json.append(']').toString().getBytes(StandardCharsets.UTF_8));
	}

	static String texto(String s) {
		StringBuilder r = new StringBuilder("\"");
		for (char ch : s.toCharArray()) {
			if (ch == '"' || ch == '\\') {
				r.append('\\').append(ch);
			} else if (ch < 0x20) {
				r.append(String.format("\\u%04x", (int) ch));
			} else {
				r.append(ch);
			}
		}
		return r.append('"').toString();
	}

	static void imagen(HttpExchange ex) throws IOException {
		Path archivo = DIR.resolve("img").resolve(Paths.get(ex.getRequestURI().getPath()).getFileName().toString());
		if (Files.isRegularFile(archivo)) {
			responder(ex, 200, "application/octet-stream", Files.readAllBytes(archivo));
		} else {
			responder(ex, 404, "text/plain", "no encontrada".getBytes(StandardCharsets.UTF_8));
		}
	}

	static void responder(HttpExchange ex, int codigo, String tipo, byte[] cuerpo) throws IOException {
		ex.getResponseHeaders().set("Content-Type", tipo);
		ex.sendResponseHeaders(codigo, cuerpo.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(cuerpo);
		}
	}
}
