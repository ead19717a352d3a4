// Stand-in for the SMS gateway (a sign-in service at UserInfo.SMSServerIP) that SMSAuth talks to.
// It listens on a loopback address at SMSAuth.PORT, "sends" a random six-digit code by keeping
// it where a run or test reads it (lastCode), and checks codes. Protocol: see
// SMSAuth. The first loopback address whose port is free is taken (127.0.0.1 unless another
// process holds it); ensureStarted() returns it as a long the way Tools.getIp reads it.
package com.pelnerio.stub;

import com.fenvoVel.net.SMSAuth;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public final class SmsGateway {

	/** Phone -> the code last sent to it. */
	private static final Map<String, String> SENT = new ConcurrentHashMap<String, String>();

	private static long ip = 0;
	private static final Random RANDOM = new Random();

	private SmsGateway() {
	}

	/** Starts the gateway once; returns its address for UserInfo.SMSServerIP. */
	public static synchronized long ensureStarted() {
		if (ip != 0) {
			return ip;
		}
		for (int last = 1; last < 255; last++) {
			final ServerSocket server;
			try {
				server = new ServerSocket();
				server.bind(new InetSocketAddress(InetAddress.getByAddress(new byte[] {127, 0, 0, (byte) last}), SMSAuth.PORT));
			} catch (IOException e) {
				continue;
			}
			Thread thread = new Thread("SmsGateway") {
				public void run() {
					while (true) {
						try {
							serve(server.accept());
						} catch (IOException e) {
							return;
						}
					}
				}
			};
			thread.setDaemon(true);
			thread.start();
			ip = (127L << 24) | last;
			return ip;
		}
		throw new IllegalStateException("no loopback address free at port " + SMSAuth.PORT);
	}

	public static String lastCode(String phone) {
		return SENT.get(phone);
	}

	private static void serve(Socket socket) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			Writer out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
			String line = in.readLine();
			out.write(answer(line == null ? new String[0] : line.split(" ")) + "\n");
			out.flush();
		} catch (IOException e) {
			// the client went away
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	private static String answer(String[] words) {
		if (words.length == 2 && words[0].equals("SEND") && !words[1].equals("null")) {
			SENT.put(words[1], String.format("%06d", RANDOM.nextInt(1000000)));
			return "OK";
		}
		if (words.length == 3 && words[0].equals("CHECK")) {
			return words[2].equals(SENT.get(words[1])) ? "OK" : "FAIL";
		}
		if (words.length == 2 && words[0].equals("FINISH")) {
			SENT.remove(words[1]);
			return "OK";
		}
		return "ERR";
	}
}
