package com.kakao.channel.host;

import com.google.gson.Gson;
import com.kakao.base.BaseStringKeySet;
import com.kakao.channel.common.constant.CompositeStringKeySet;
import com.kakao.channel.common.constant.StringKeySet;

import org.junit.rules.ExternalResource;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Starts the stub server (stubs/server/server.py) for Robolectric runs, once per test JVM, and
 * stops it with the JVM. Surefire's argLine names the hosts file and the trust store the server
 * writes, so the app's https://channel-api.example/... reach it unchanged.
 * <p>
 * The server's handlers name the app's key constants: this hands it their values, read from the
 * key sets in the order the app loads them (BaseStringKeySet, then StringKeySet, whose tokens come
 * from one running count, then CompositeStringKeySet, built from them).
 * <p>
 * In a test: {@code @Rule public final StubServer server = new StubServer();} starts the server
 * if needed and puts its state back to the seed before each test; the app's test classes extend
 * {@link WithStubServer}, which also starts it before the application's onCreate calls it.
 */
public class StubServer extends ExternalResource {
    /** The one account the server is seeded with (server.py's SEED_EMAIL, SEED_PASSWORD). */
    public static final String EMAIL = "owner@channel.example";
    public static final String PASSWORD = "channel1234";

    /** The README's start for a seeded account (all share PASSWORD), from the launcher, then the given steps. */
    public static String[] signIn(String email, String... then) {
        List<String> steps = new ArrayList<>(java.util.Arrays.asList("tap:button_request_permission", "dialog:Allow",
                "type:et_email=" + email, "type:et_password=" + PASSWORD, "tap:btn_login", "tap:button_request_permission"));
        steps.addAll(java.util.Arrays.asList(then));
        return steps.toArray(new String[0]);
    }
    private static Process process;
    private static Writer commands;
    private static final List<String> requests = new ArrayList<>();
    private static final List<String> messages = new ArrayList<>();
    private static final BlockingQueue<String> replies = new LinkedBlockingQueue<>();

    public static synchronized void start() throws IOException, InterruptedException, IllegalAccessException {
        if (process != null) {
            return;
        }
        String hosts = System.getProperty("jdk.net.hosts.file");
        String trustStore = System.getProperty("javax.net.ssl.trustStore");
        if (hosts == null || trustStore == null) {
            throw new IllegalStateException("run under surefire: its argLine names the hosts file and the trust store");
        }
        File keys = new File(new File(hosts).getParentFile(), "keys.json");
        keys.getParentFile().mkdirs();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(keys), StandardCharsets.UTF_8)) {
            new Gson().toJson(keys(), writer);
        }
        process = new ProcessBuilder("python3", "stubs/server/server.py", keys.getPath(), hosts, trustStore,
                System.getProperty("javax.net.ssl.trustStorePassword")).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        commands = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        Thread reader = new Thread(StubServer::read, "stub server log");
        reader.setDaemon(true);
        reader.start();
        String ready = replies.poll(60, TimeUnit.SECONDS);
        if (ready == null || !ready.startsWith("READY ")) {
            throw new IllegalStateException("the stub server did not start: " + ready);
        }
    }

    static Map<String, String> keys() throws IllegalAccessException {
        Map<String, String> keys = new LinkedHashMap<>();
        for (Class<?> keySet : new Class<?>[]{BaseStringKeySet.class, StringKeySet.class, CompositeStringKeySet.class}) {
            for (Field field : keySet.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
                    field.setAccessible(true);
                    keys.put(field.getName(), (String) field.get(null));
                }
            }
        }
        return keys;
    }

    private static void read() {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.startsWith("REQ ")) {
                    synchronized (requests) {
                        requests.add(line.substring(4));
                    }
                } else if (line.startsWith("MSG ")) {
                    synchronized (messages) {
                        messages.add(line.substring(4));
                    }
                } else {
                    replies.add(line);
                }
            }
        } catch (IOException e) {
            replies.add("stopped: " + e);
        }
        replies.add("stopped");
    }

    /**
     * The requests that reached the server since the last call, one "METHOD host/path status" each.
     */
    public static List<String> takeRequests() throws IOException, InterruptedException {
        command("sync"); // the server's log up to here has been read once its answer comes
        synchronized (requests) {
            List<String> taken = new ArrayList<>(requests);
            requests.clear();
            return taken;
        }
    }

    /**
     * The SMS and mails the server sent since the last call, one "to text" each: what the phone's
     * messages and the user's mailbox receive.
     */
    public static List<String> takeMessages() throws IOException, InterruptedException {
        command("sync");
        synchronized (messages) {
            List<String> taken = new ArrayList<>(messages);
            messages.clear();
            return taken;
        }
    }

    /**
     * A command to the server's stdin (reset, expire, or one an api_*.py file adds), answered once
     * carried out.
     */
    public static synchronized void command(String command) throws IOException, InterruptedException {
        commands.write(command + "\n");
        commands.flush();
        String reply = replies.poll(10, TimeUnit.SECONDS);
        if (!("OK " + command).equals(reply)) {
            throw new IllegalStateException("the stub server did not take " + command + ": " + reply);
        }
    }

    /**
     * Every access token issued so far expires: the next call with one gets 401.
     */
    public void expireTokens() throws IOException, InterruptedException {
        command("expire");
    }

    @Override
    protected void before() throws Throwable {
        start();
        command("reset");
        takeRequests();
        takeMessages();
    }
}
