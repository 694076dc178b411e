/*
 * A plain holder for one SMTP send, filled through setters and read by MailSenderHelper.send. That
 * method parses the port, decides STARTTLS and login from auth, and reads every attachment path
 * from disk.
 */
package com.mm.android.usermodule.helper.mail;

import java.util.ArrayList;
import java.util.List;

/**
 * One mail to send through an SMTP server: server, login, addresses, subject and attached files.
 */
public class MailSender {

    private String host;
    /**
     * Kept as text and parsed with Integer.parseInt when sending, so a non-numeric port makes the
     * send return false.
     */
    private String port;
    /**
     * True makes the send upgrade to TLS and log in with the username and password, so both must
     * then be set.
     */
    private boolean auth;
    private String username;
    private String password;
    private String from;
    private String to;
    private String subject;
    /**
     * Starts empty so that a mail without body text still sends an empty text part.
     */
    private String content = "";
    /**
     * File paths, sent as attachments in insertion order. getAttachments returns this same list,
     * not a copy.
     */
    private final List<String> attachments = new ArrayList<>();

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public boolean isAuth() {
        return auth;
    }

    public void setAuth(boolean auth) {
        this.auth = auth;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void addAttachment(String path) {
        attachments.add(path);
    }

    public List<String> getAttachments() {
        return attachments;
    }
}
