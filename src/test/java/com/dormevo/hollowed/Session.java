package com.dormevo.hollowed;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

import standin.Tasks;
import standin.loader.Launch;

/**
 * Runs the mod as its start command does: the stand-in loader with the mixins applied, then the game
 * fed with typed lines; returns what was printed.
 */
final class Session {
    interface Action {
        void run() throws Exception;
    }

    private static volatile ByteArrayOutputStream captured;

    private Session() {
    }

    static synchronized String capture(Action action) throws Exception {
        captured = new ByteArrayOutputStream();
        PrintStream original = System.out;
        System.setOut(new PrintStream(captured, true, StandardCharsets.UTF_8));
        try {
            action.run();
        } finally {
            System.setOut(original);
        }
        String output = captured.toString(StandardCharsets.UTF_8);
        original.print(output);
        return output;
    }

    static String runAs(Path gameDir, String username, String... lines) throws Exception {
        return runWith(gameDir, List.of("--username", username), lines);
    }

    /** Writes the game directory's config/hollowed.json before a launch; settings left out keep their defaults. */
    static void config(Path gameDir, String json) throws IOException {
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/hollowed.json"), json);
    }

    static String run(Path gameDir, String... lines) throws Exception {
        return runWith(gameDir, List.of(), lines);
    }

    /**
     * Like run, with more launch options (e.g. "--lang", "de_de"). A line "await <text>|<text>..." holds back the
     * lines after it until one of the texts is printed anew (60 s at most); the game's own "wait <seconds>" lets
     * real time pass once the lines before it have run.
     */
    static String runWith(Path gameDir, List<String> options, String... lines) throws Exception {
        Iterator<String> it = Stream.concat(Arrays.stream(lines), Stream.of("quit")).iterator();
        BufferedReader in = new BufferedReader(Reader.nullReader()) {
            @Override
            public String readLine() {
                String line = it.hasNext() ? it.next() : null;
                if (line == null || !line.startsWith("await ")) {
                    return line;
                }
                int from = captured.toString(StandardCharsets.UTF_8).length();
                long end = System.currentTimeMillis() + 60_000;
                try {
                    while (System.currentTimeMillis() < end && Arrays.stream(line.substring(6).split("\\|"))
                            .noneMatch(text -> captured.toString(StandardCharsets.UTF_8).indexOf(text, from) >= 0)) {
                        Thread.sleep(20);
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return "";
            }
        };
        String[] args = Stream.concat(Stream.of("--gameDir", gameDir.toString()), options.stream()).toArray(String[]::new);
        return capture(() -> Launch.launch(args, in));
    }

    /** A typed line that runs the task on the game thread, between "[task] n" and "[task] n end"; it gets the server. */
    static synchronized String task(Consumer<Object> task) {
        int n = Tasks.LIST.size();
        Tasks.LIST.add(server -> {
            System.out.println("[task] " + n);
            task.accept(server);
            System.out.println("[task] " + n + " end");
        });
        return "task " + n;
    }

    /** What the task of that typed line printed while it ran. */
    static String during(String output, String taskLine) {
        String start = "[" + taskLine.replace("task ", "task] ");
        return output.substring(output.indexOf(start + "\n"), output.indexOf(start + " end"));
    }

    /** A typed line that calls forceTrigger(player) on the system Hollowed's getter returns. */
    static String trigger(String getter) {
        return task(server -> call(system(server, getter), "forceTrigger", player(server)));
    }

    /** The system Hollowed's static getter returns, in the session's class loader. */
    static Object system(Object server, String getter) {
        try {
            return call(Class.forName("com.dormevo.hollowed.Hollowed", true, server.getClass().getClassLoader()), getter);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static Object player(Object server) {
        return ((List<?>) call(call(server, "method_3760"), "method_14571")).get(0);
    }

    /** Calls the public method of that name and argument count on target (a Class: the static one). */
    static Object call(Object target, String method, Object... args) {
        Class<?> type = target instanceof Class<?> c ? c : target.getClass();
        for (Method m : type.getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                try {
                    return m.invoke(target instanceof Class ? null : target, args);
                } catch (IllegalArgumentException e) {
                    continue;
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException("No " + method + " on " + type);
    }
}
