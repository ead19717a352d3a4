/*
 * Sends one-line text commands to the SMS gateway and reads back a single line of reply.
 * sendShortMsg remembers the phone number, checkRandNo reuses it, and SMSFinish clears it, so a
 * check only works after a send. Every command goes through request, which opens a fresh socket on
 * a helper thread and waits for that thread to finish.
 */
package com.fenvoVel.net;

import android.util.Log;

import com.fenvoVel.util.Tools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Client of the SMS gateway at the address the platform gives (UserInfo.SMSServerIP). Each request
 * is one text line over TCP to PORT and the gateway answers one line, "OK" or an error:
 * "SEND phone" has a code sent to the phone, "CHECK phone code" checks the code typed in,
 * "FINISH phone" ends the check. The socket work runs on a short-lived thread that the caller
 * waits for, so the calls may come from the UI thread.
 */
public class SMSAuth {

	public static final int PORT = 17311;
	/**
	 * The value is in milliseconds. It limits the connect and also each blocking read of the
	 * reply.
	 */
	private static final int TIMEOUT = 5000;

	private String host = null;
	private String phone = null;

	/**
	 * The gateway address is resolved once here and used for every request.
	 */
	public SMSAuth(long ip) {
		host = Tools.getIp((int) ip);
	}

	/** Returns 0 when the gateway has sent the code, -1 otherwise. */
	public int sendShortMsg(String phone) {
		// The phone is stored before the request is sent, so a later check uses it even when the
		// send failed.
		this.phone = phone;
		return "OK".equals(request("SEND " + phone)) ? 0 : -1;
	}

	/** True when the code is the one last sent to the phone. */
	public boolean checkRandNo(String code) {
		// When no send has happened, or the session was finished, the check fails without any
		// network traffic.
		if (phone == null)
			return false;
		// Only the typed code is trimmed. The phone is sent exactly as it was stored.
		return "OK".equals(request("CHECK " + phone + " " + code.trim()));
	}

	public void SMSFinish() {
		if (phone != null)
			request("FINISH " + phone);
		// The phone is cleared whether or not FINISH reached the gateway, so any later check
		// returns false.
		phone = null;
	}

	private String request(final String line) {
		// The one-element array lets the worker thread hand its reply back. It stays null when the
		// connect, write or read fails, or when the gateway closes without sending a line.
		final String[] answer = new String[1];
		Thread thread = new Thread(new Runnable() {
			public void run() {
				Socket socket = new Socket();
				try {
					socket.connect(new InetSocketAddress(host, PORT), TIMEOUT);
					socket.setSoTimeout(TIMEOUT);
					Writer out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
					out.write(line + "\n");
					out.flush();
					// Only the first line of the reply is read. The callers then compare it with
					// "OK".
					answer[0] = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8")).readLine();
				} catch (IOException e) {
					Log.d("SMSAuth", "request failed: " + e);
				} finally {
					try {
						socket.close();
					} catch (IOException e) {
					}
				}
			}
		});
		thread.start();
		try {
			// The caller blocks until the exchange ends. In a normal failure that is about one
			// TIMEOUT for the connect plus one TIMEOUT for the read.
			thread.join();
		} catch (InterruptedException e) {
			// On interrupt the flag is restored and the current answer is returned at once. That
			// answer may still be null while the worker goes on running.
			Thread.currentThread().interrupt();
		}
		return answer[0];
	}
}
