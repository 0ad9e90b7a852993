package com.tc.gpio;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;

/**
 * The board folder of the driver stand-in in stubs/: line files that show what reached the board,
 * and the file "inputs" that sets what the board reads.
 */
public final class StubBoard {

    private StubBoard() {
    }

    private static Path file(String name) {
        return Paths.get(System.getenv("GPIO_STUB_DIR"), name);
    }

    /** The line's state, "1" or "0", or null when nothing reached it. */
    public static String line(String name) throws IOException {
        Path path = file(name);
        return Files.exists(path) ? new String(Files.readAllBytes(path), StandardCharsets.US_ASCII).trim() : null;
    }

    public static void clear(String name) throws IOException {
        Files.deleteIfExists(file(name));
    }

    public static void setInputs(byte[] inputs) throws IOException {
        Files.createDirectories(file("inputs").getParent());
        Files.write(file("inputs"), inputs);
    }

    /** Switches a line on then off through job, and checks that each state reached the board. */
    public static void assertSwitches(String name, Consumer<Boolean> job) throws IOException {
        job.accept(true);
        assertEquals("1", line(name));
        job.accept(false);
        assertEquals("0", line(name));
    }
}
