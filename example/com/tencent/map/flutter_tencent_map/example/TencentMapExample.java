/*
 * Replays a script of channel calls against an ExampleHost and prints a transcript. Each line that
 * is neither blank nor a comment is split at its first space into a method and a JSON value, which
 * fromJson turns into the maps, lists and byte arrays the codec would deliver. A "create" line
 * builds the view and every other line goes through invoke(). After each line the main looper is
 * drained, then the events sent since the line began and the reply's state are printed through
 * describe().
 */
package com.tencent.map.flutter_tencent_map.example;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs a file of channel calls (-Dcalls, example/calls.txt by default) against one map view and
 * prints each reply and every event sent to Dart. A line is "method {JSON arguments}"; the first is
 * "create {creation params}", "#" lines are comments, and a string "base64:..." stands for bytes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class TencentMapExample {

    @Test
    @SuppressWarnings("unchecked")
    public void run() throws Exception {
        ExampleHost host = new ExampleHost();
        // The script path comes from the calls system property and defaults to example/calls.txt,
        // relative to the working directory.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            // Only the first space separates; the rest of the line, spaces included, is one JSON
            // value. e.g. "markers#update {"a": 1}" gives the method markers#update, and a line
            // with no space sends null arguments.
            int space = line.indexOf(' ');
            String method = space < 0 ? line : line.substring(0, space);
            // nextValue reads a single JSON value, so text after it is not checked.
            Object arguments = space < 0 ? null : fromJson(new JSONTokener(line.substring(space + 1)).nextValue());
            System.out.println("> " + line);
            // Marks where this line's events begin, so only events sent since then are printed
            // below.
            int seen = host.events.size();
            ExampleHost.Reply reply = null;
            // create must come before any other method, because invoke() finds no channel handler
            // until view 0 exists.
            if (method.equals("create")) {
                // The cast expects the create line to carry a JSON object; without one, create
                // receives null params.
                host.create((Map<String, Object>) arguments);
            } else {
                reply = host.invoke(method, arguments);
            }
            // Idling after every line lets posted work, such as the map load, send its events
            // before they are printed.
            ExampleHost.idle();
            for (int i = seen; i < host.events.size(); i++) {
                System.out.println("  event " + host.events.get(i).method + " " + describe(host.events.get(i).arguments));
            }
            if (reply != null) {
                // Three outcomes: "(none yet)" when the handler has not answered, notImplemented,
                // or the described value.
                System.out.println("  reply " + (!reply.replied ? "(none yet)" : reply.notImplemented ? "notImplemented" : describe(reply.value)));
            }
        }
    }

    /**
     * Recursively converts org.json values: objects to a LinkedHashMap that keeps key order,
     * arrays to lists, "base64:" strings to decoded bytes, and JSONObject.NULL to null. Numbers,
     * booleans and other strings pass through as org.json parsed them.
     */
    private static Object fromJson(Object json) throws Exception {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(fromJson(((JSONArray) json).get(i)));
            }
            return list;
        }
        if (json instanceof String && ((String) json).startsWith("base64:")) {
            // 7 is the length of the "base64:" prefix; text after it that is not valid base64
            // makes decode throw IllegalArgumentException.
            return Base64.getDecoder().decode(((String) json).substring(7));
        }
        return json == JSONObject.NULL ? null : json;
    }

    /**
     * Renders values for the transcript: byte arrays as their length only, double arrays element
     * by element, maps and lists recursively, and everything else through String.valueOf, so null
     * prints as null.
     */
    private static String describe(Object value) {
        if (value instanceof byte[]) {
            return ((byte[]) value).length + " bytes";
        }
        if (value instanceof double[]) {
            return Arrays.toString((double[]) value);
        }
        if (value instanceof Map) {
            StringBuilder text = new StringBuilder("{");
            ((Map<?, ?>) value).forEach((k, v) -> text.append(text.length() > 1 ? ", " : "").append(k).append('=').append(describe(v)));
            return text.append('}').toString();
        }
        if (value instanceof List) {
            List<String> items = new ArrayList<>();
            ((List<?>) value).forEach(v -> items.add(describe(v)));
            return items.toString();
        }
        return String.valueOf(value);
    }
}
