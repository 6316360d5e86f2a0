package com.bj.utls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.bj.exception.DownloadException;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.Test;

public class CodeUtilsTest {

	@Test
	public void datesFollowTheirPatterns() {
		assertEquals("2014-02-01 12:00:00", DateHelper.formatDate(DateHelper.parseDate("2014-2-1 12:00:00")));
		assertEquals("01/02/2014 07:05", DateHelper.formatDate(DateHelper.parseDate("2014/2/1 7:05", "yyyy/MM/dd HH:mm"), "dd/MM/yyyy HH:mm"));
		assertNull(DateHelper.parseDate("2014-02-01"));
		assertEquals("GetName", CodeUtils.getFunName("getName"));
		assertEquals("Name", CodeUtils.getFunName("name"));
	}

	@Test
	public void getUrlKeepsLineBreaksAndFailsWithDownloadException() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/version.txt", exchange -> {
			byte[] body = "sfwh\n2.0\n".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			OutputStream os = exchange.getResponseBody();
			os.write(body);
			os.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			assertEquals("sfwh\n2.0\n", CodeUtils.getUrl(base + "/version.txt", null, null, 5000));
			expectDownloadException(base + "/missing.txt");
		} finally {
			server.stop(0);
		}
		int closedPort;
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		expectDownloadException("http://127.0.0.1:" + closedPort + "/version.txt");
	}

	private static void expectDownloadException(String url) {
		try {
			CodeUtils.getUrl(url, null, null, 5000);
			fail("no DownloadException for " + url);
		} catch (DownloadException expected) {
		}
	}
}
