/*
 * Speaks SMTP directly over a socket. Each command writes one CRLF-ended line and checks the reply
 * code through expect, so any unexpected reply aborts the send. With auth set, the plain
 * connection is upgraded in place by STARTTLS, the host name is checked, and EHLO and AUTH LOGIN
 * follow on the encrypted stream. writeMessage streams the body between DATA and the closing dot.
 */
package com.mm.android.usermodule.helper.mail;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.Charset;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Sends a MailSender's mail over SMTP (EHLO, optional AUTH LOGIN after STARTTLS, one MIME multipart
 * message with the attachments in base64).
 */
public class MailSenderHelper {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String BOUNDARY = "----=_Part_MailSenderHelper";

    /**
     * True when the server accepted the mail; false on any refusal or I/O error.
     */
    public static boolean send(MailSender mail) {
        Socket socket = null;
        try {
            // A port that is not a number throws NumberFormatException, which the RuntimeException
            // catch turns into false.
            socket = new Socket(mail.getHost(), Integer.parseInt(mail.getPort()));
            // Each read waits at most 30 seconds. A timeout is an IOException and ends in false.
            socket.setSoTimeout(30000);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), UTF8));
            OutputStream out = socket.getOutputStream();
            expect(in, 220);
            command(out, in, "EHLO localhost", 250);
            if (mail.isAuth()) {
                command(out, in, "STARTTLS", 220);
                // Wraps the connected socket. With autoClose set to true, closing the TLS socket
                // also closes the plain one, which the finally block relies on after the
                // reassignment below.
                SSLSocket tls = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, mail.getHost(), socket.getPort(), true);
                socket = tls;
                tls.startHandshake();
                // The handshake alone does not check the host name, so the default HTTPS verifier
                // compares it with the certificate.
                if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(mail.getHost(), tls.getSession())) {
                    throw new IOException("certificate does not match " + mail.getHost());
                }
                in = new BufferedReader(new InputStreamReader(tls.getInputStream(), UTF8));
                // The earlier reader and stream belong to the plain socket and are replaced by
                // ones on the TLS socket.
                out = tls.getOutputStream();
                // The server discards the earlier EHLO once TLS starts, so the greeting is
                // repeated.
                command(out, in, "EHLO localhost", 250);
                command(out, in, "AUTH LOGIN", 334);
                // AUTH LOGIN asks for the user name and then the password, each answered as one
                // unwrapped base64 line. A 235 reply means the login succeeded.
                command(out, in, base64(mail.getUsername().getBytes(UTF8)), 334);
                command(out, in, base64(mail.getPassword().getBytes(UTF8)), 235);
            }
            command(out, in, "MAIL FROM:<" + mail.getFrom() + ">", 250);
            command(out, in, "RCPT TO:<" + mail.getTo() + ">", 250);
            command(out, in, "DATA", 354);
            writeMessage(out, mail);
            // The message ends without a line break, so this writes CRLF, a lone dot and CRLF.
            // That is the end-of-data marker, which the server answers with 250.
            command(out, in, "\r\n.", 250);
            command(out, in, "QUIT", 221);
            return true;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void writeMessage(OutputStream out, MailSender mail) throws IOException {
        StringBuilder head = new StringBuilder();
        head.append("From: ").append(mail.getFrom()).append("\r\n")
                .append("To: ").append(mail.getTo()).append("\r\n")
                .append("Subject: ").append(mail.getSubject()).append("\r\n")
                .append("MIME-Version: 1.0\r\n")
                .append("Content-Type: multipart/mixed; boundary=\"").append(BOUNDARY).append("\"\r\n\r\n")
                .append("--").append(BOUNDARY).append("\r\n")
                .append("Content-Type: text/plain; charset=UTF-8\r\n\r\n")
                .append(String.valueOf(mail.getContent()).replaceAll("(?m)^\\.", "..")).append("\r\n");
        out.write(head.toString().getBytes(UTF8));
        for (String path : mail.getAttachments()) {
            File file = new File(path);
            String part = "--" + BOUNDARY + "\r\n"
                    + "Content-Type: application/octet-stream; name=\"" + file.getName() + "\"\r\n"
                    + "Content-Transfer-Encoding: base64\r\n"
                    + "Content-Disposition: attachment; filename=\"" + file.getName() + "\"\r\n\r\n";
            out.write(part.getBytes(UTF8));
            // The CRLF flag wraps the base64 text into lines ended by CRLF. Base64 lines never
            // start with a dot, so no dot stuffing is needed here.
            out.write(Base64.encode(readFile(file), Base64.CRLF));
            out.write("\r\n".getBytes(UTF8));
        }
        out.write(("--" + BOUNDARY + "--").getBytes(UTF8));
        out.flush();
    }

    private static byte[] readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return data;
        } finally {
            in.close();
        }
    }

    private static void command(OutputStream out, BufferedReader in, String line, int code) throws IOException {
        out.write((line + "\r\n").getBytes(UTF8));
        out.flush();
        expect(in, code);
    }

    /**
     * Reads one (possibly multi-line) reply and fails unless it has the expected code.
     */
    private static void expect(BufferedReader in, int code) throws IOException {
        String line;
        // Continuation lines have a dash after the three-digit code, for example "250-SIZE"
        // followed by "250 OK". The loop stops on a line with anything else at that position, or
        // on a line of three characters or fewer. Only that last line's code is checked.
        do {
            line = in.readLine();
            if (line == null) {
                throw new IOException("connection closed");
            }
        } while (line.length() > 3 && line.charAt(3) == '-');
        if (!line.startsWith(String.valueOf(code))) {
            throw new IOException("unexpected reply: " + line);
        }
    }

    /**
     * NO_WRAP keeps the value on one line, so command adds the only line ending.
     */
    private static String base64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
