/*
 * Stand-in for the SpringerLink site, which can't be reached here.
 * Serves a folder of books on localhost: each subfolder is a book, its name the book's id,
 * the first line of its title.txt the book's title, its .pdf files the chapters in the order
 * of their file names.
 *   GET /content/<book>/            the book's page, in the layout that core.URLParser reads
 *   GET /content/<book>/<file>.pdf  that chapter's bytes
 * Anything else answers 404. Start: java stubs/SpringerLinkStub.java PORT FOLDER
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class SpringerLinkStub
{
	public static void main(String[] args) throws IOException
	{
		HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("SpringerLink stand-in on http://localhost:" + server.getAddress().getPort() + "/content/<book>/");
	}

	/** Starts serving the books in folder; port 0 takes a free port. */
	public static HttpServer start(int port, File folder) throws IOException
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/content/", exchange -> answer(exchange, folder));
		server.start();
		return server;
	}

	private static void answer(HttpExchange exchange, File folder) throws IOException
	{
		String address = exchange.getRequestURI().getPath();
		String[] path = address.split("/");
		byte[] body = null;
		String type = "application/pdf";
		if (path.length >= 3 && Arrays.asList(listed(folder)).contains(path[2]))
		{
			File book = new File(folder, path[2]);
			String[] chapters = Arrays.stream(listed(book)).filter(n -> n.endsWith(".pdf")).sorted().toArray(String[]::new);
			if (path.length == 3 && address.endsWith("/"))
			{
				body = page(path[2], Files.readAllLines(new File(book, "title.txt").toPath()).get(0), chapters);
				type = "text/html; charset=utf-8";
			}
			else if (path.length == 4 && Arrays.asList(chapters).contains(path[3]))
				body = Files.readAllBytes(new File(book, path[3]).toPath());
		}
		if (body == null)
		{
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}

	private static String[] listed(File folder)
	{
		String[] names = folder.list();
		return names == null ? new String[0] : names;
	}

	private static byte[] page(String book, String title, String[] chapters)
	{
		StringBuilder html = new StringBuilder("<html>\n<head><title>SpringerLink - " + title + "</title></head>\n<body>\n");
		// URLParser cuts the title from between 'alt="' and the 81 characters before coverImageFooter
		html.append("<div class=\"ControlCoverImage\"><img alt=\"").append(title)
				.append("\" src=\"/images/bookcover.gif\" width=\"80\" height=\"120\" /></div>\n<div class=\"cover ")
				.append("coverImageFooter\">").append(title).append("</div>\n<ul>\n");
		for (String chapter : chapters)
		{
			// URLParser reads back 100 characters from each .pdf to the first href: keep other links further away
			html.append("<li class=\"chapter\"><span class=\"description\">Chapter of this book as one PDF file, ")
					.append("for reading offline</span>\n<a href=\"../").append(book).append('/')
					.append(URLEncoder.encode(chapter, StandardCharsets.UTF_8).replace("+", "%20"))
					.append("\">Download</a></li>\n");
		}
		html.append("</ul>\n</body>\n</html>\n");
		return html.toString().getBytes(StandardCharsets.UTF_8);
	}
}
