/*
 * Scans every Java source under src/main/java and loads each class. For each class with
 * @FindViewById fields, it inflates every layout whose R.layout name appears in that source's
 * text. Each field passes if at least one of those layouts has a view with its id that is an
 * instance of the field's type. The test fails on any field that finds no such view, or if too few
 * fields were checked.
 */
package com.rallarex.android.zhiyou;

import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.view.FindViewById;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Each @FindViewById field of a screen, dialog, popup or view finds a view of its Java type in a layout
 * that its class inflates.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
    /**
     * Captures the layout name after R.layout., for example "activity_main".
     */
    private static final Pattern LAYOUT = Pattern.compile("R\\.layout\\.(\\w+)");

    @Test
    public void everyInjectedFieldFindsItsView() throws Exception {
        // Gives a real context whose resources resolve the layout names.
        GeekActivity activity = Robolectric.buildActivity(GeekActivity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> faults = new ArrayList<String>();
        int checked = 0;
        for (Path file : sources()) {
            String source = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
            // Turns the file path into a class name, for example "src/main/java/com/a/B.java" into
            // "com.a.B"; backslashes are replaced first so Windows paths work.
            String name = file.toString().replace('\\', '/').replaceFirst(".*src/main/java/", "")
                    .replace(".java", "").replace('/', '.');
            List<Field> fields = new ArrayList<Field>();
            // getDeclaredFields covers only fields declared in this class, so each field is
            // checked against its own class's source.
            for (Field field : Class.forName(name).getDeclaredFields()) {
                if (field.isAnnotationPresent(FindViewById.class)) {
                    fields.add(field);
                }
            }
            if (fields.isEmpty()) {
                continue;
            }
            List<View> layouts = new ArrayList<View>();
            // Every layout named in the source is inflated, whether or not that class is the one
            // that uses it.
            Matcher matcher = LAYOUT.matcher(source);
            while (matcher.find()) {
                int id = activity.getResources().getIdentifier(matcher.group(1), "layout", activity.getPackageName());
                FrameLayout parent = new FrameLayout(activity);
                // Inflated into a parent and attached, so layouts with a merge root can inflate
                // too.
                inflater.inflate(id, parent, true);
                layouts.add(parent);
            }
            for (Field field : fields) {
                checked++;
                boolean found = false;
                for (View layout : layouts) {
                    View view = layout.findViewById(field.getAnnotation(FindViewById.class).id());
                    // Passes if any one layout has the id with an assignable type.
                    found |= view != null && field.getType().isInstance(view);
                }
                if (!found) {
                    faults.add(name + "." + field.getName());
                }
            }
        }
        // Guards against a scan that silently found almost nothing, for example when run from
        // another directory.
        assertTrue("fields checked: " + checked, checked > 600);
        assertTrue("no view of the field's type: " + faults, faults.isEmpty());
    }

    private static List<Path> sources() throws IOException {
        // The path is relative, so the test must run from the module's directory; the walk stream
        // is closed by the try.
        try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
            return files.filter(f -> f.toString().endsWith(".java")).sorted().collect(Collectors.toList());
        }
    }
}
