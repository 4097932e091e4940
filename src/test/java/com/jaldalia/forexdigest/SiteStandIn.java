/*
 * A test rule whose before() probes local port 443 and spawns a java process only when nothing
 * answers. It keeps that Process so that after() kills only what this rule started.
 */
package com.jaldalia.forexdigest;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Starts the site stand-in (stubs/site/BlogSite.java) on port 443 for a test class and stops it
 * after; one already running there, started by hand, is used as it is.
 */
public class SiteStandIn extends ExternalResource {

    private Process process;

    @Override
    protected void before() throws Exception {
        if (listening()) {
            return;
        }
        process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-Dsite.keystore=target/site.p12", "stubs/site/BlogSite.java",
                System.getProperty("site.posts", "stubs/site/posts.xml"))
                .redirectOutput(new File("target/site.log")).redirectErrorStream(true).start();
        // Waits at most 300 rounds of 100 ms, about 30 seconds, for the port to open; if it never
        // opens, no error is raised here.
        for (int i = 0; i < 300 && !listening(); i++) {
            Thread.sleep(100);
        }
    }

    @Override
    protected void after() {
        if (process != null) {
            try {
                process.destroyForcibly().waitFor();
            } catch (InterruptedException e) {
                // Restores the interrupt flag, since after() cannot throw InterruptedException.
                Thread.currentThread().interrupt();
            }
        }
    }

    private static boolean listening() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", 443), 200);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
