/*
 * Part of the host (stand-in for the device's web engine, which Robolectric's WebView does not have): the
 * browser's plain part. For a web view that the app has told to load an address, it fetches the page
 * (through the JVM's proxy setting, as the app's own HTTP goes), tells the app's WebViewClient that the page
 * started and finished, and hands the page's script alerts to its WebChromeClient. It tells the page's text,
 * links and form fields, follows a tapped link through the app's shouldOverrideUrlLoading, hands a tapped
 * file input to the app's file chooser, and posts the page's form with the file that the app hands back.
 * No script runs but alert(...).
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Browser {

    private static final Pattern SCRIPT = Pattern.compile("<script[^>]*>(.*?)</script>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
    private static final Pattern ALERT = Pattern.compile("alert\\(\\s*(['\"])(.*?)\\1\\s*\\)", Pattern.DOTALL);
    private static final Pattern LINK = Pattern.compile("<a\\s[^>]*href=\"([^\"]*)\"[^>]*>(.*?)</a>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
    private static final Pattern FORM = Pattern.compile("<form\\s[^>]*action=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern INPUT = Pattern.compile("<input\\s([^>]*)>", Pattern.CASE_INSENSITIVE);

    /** A web view's page: the address the app last asked for, the page's own address and its HTML. */
    private static final class Page {
        String asked;
        String url;
        String html = "";
    }

    private final Map<WebView, Page> pages = new WeakHashMap<>();

    /** Loads what the app asked its web views for since the last step; true when a page changed. */
    boolean step(View view) {
        boolean changed = false;
        if (view instanceof WebView) {
            String asked = shadowOf((WebView) view).getLastLoadedUrl();
            Page page = pages.computeIfAbsent((WebView) view, v -> new Page());
            if (asked != null && !asked.equals(page.asked)) {
                page.asked = asked;
                load((WebView) view, page, asked, null, null);
                changed = true;
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            changed |= step(((ViewGroup) view).getChildAt(i));
        }
        return changed;
    }

    /** Opens the address, posting the body when there is one; the caller reads the answer. */
    static HttpURLConnection open(String address, String contentType, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        return connection;
    }

    private void load(WebView view, Page page, String address, String contentType, byte[] body) {
        WebViewClient client = shadowOf(view).getWebViewClient();
        if (client != null) {
            client.onPageStarted(view, address, null);
        }
        page.url = address;
        try {
            HttpURLConnection connection = open(address, contentType, body);
            try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                page.html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            page.html = "";
            Host.log("[web] " + address + ": " + e);
        }
        if (client != null) {
            client.onPageFinished(view, address);
        }
        WebChromeClient chrome = shadowOf(view).getWebChromeClient();
        for (Matcher script = SCRIPT.matcher(page.html); chrome != null && script.find(); ) {
            for (Matcher alert = ALERT.matcher(script.group(1)); alert.find(); ) {
                chrome.onJsAlert(view, address, alert.group(2), new JsResult(result -> { }));
            }
        }
    }

    private static String plain(String html) {
        return html.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
    }

    private static String attribute(String attributes, String name) {
        Matcher value = Pattern.compile("\\b" + name + "=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(attributes);
        return value.find() ? value.group(1) : "";
    }

    /** The page shown in the web view: its address, text, links and the form's fields. */
    void describe(WebView view, String indent, StringBuilder out) {
        Page page = pages.get(view);
        if (page == null || page.url == null) {
            return;
        }
        out.append(indent).append("page ").append(page.url).append('\n');
        String text = plain(SCRIPT.matcher(page.html).replaceAll(""));
        if (!text.isEmpty()) {
            out.append(indent).append("text \"").append(text).append("\"\n");
        }
        for (Matcher link = LINK.matcher(page.html); link.find(); ) {
            out.append(indent).append("link \"").append(plain(link.group(2))).append("\" to ").append(link.group(1)).append('\n');
        }
        for (Matcher input = INPUT.matcher(page.html); input.find(); ) {
            String type = attribute(input.group(1), "type");
            if (!type.equals("hidden") && !type.equals("submit")) {
                out.append(indent).append("input ").append(type).append(" \"").append(attribute(input.group(1), "name")).append("\"\n");
            }
        }
    }

    /** Taps the page's link of that text, or its file input of that name. */
    void tap(WebView view, String name) {
        Page page = pages.get(view);
        for (Matcher link = LINK.matcher(page == null ? "" : page.html); link.find(); ) {
            if (plain(link.group(2)).equals(name)) {
                String address = URI.create(page.url).resolve(link.group(1)).toString();
                WebViewClient client = shadowOf(view).getWebViewClient();
                if (client == null || !client.shouldOverrideUrlLoading(view, address)) {
                    view.loadUrl(address);
                }
                return;
            }
        }
        for (Matcher input = INPUT.matcher(page == null ? "" : page.html); input.find(); ) {
            if (attribute(input.group(1), "type").equals("file") && attribute(input.group(1), "name").equals(name)) {
                // the app reads none of the chooser's parameters
                shadowOf(view).getWebChromeClient().onShowFileChooser(view, files -> post(view, page, name, files), null);
                return;
            }
        }
        throw new IllegalArgumentException("No link or file input " + name + " on the page");
    }

    /** The page's form posted as multipart/form-data, with its other fields and the file handed to the input. */
    private void post(WebView view, Page page, String field, Uri[] files) {
        if (files == null || files.length == 0) {
            Host.log("[web] no file chosen");
            return;
        }
        String boundary = "----form" + Long.toHexString(System.nanoTime());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            for (Matcher input = INPUT.matcher(page.html); input.find(); ) {
                String name = attribute(input.group(1), "name");
                if (!name.isEmpty() && !name.equals(field)) {
                    body.writeBytes(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n"
                            + attribute(input.group(1), "value") + "\r\n").getBytes(StandardCharsets.UTF_8));
                }
            }
            File file = new File(files[0].getPath());
            body.writeBytes(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field + "\"; filename=\"" + file.getName()
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            body.writeBytes(Files.readAllBytes(file.toPath()));
            body.writeBytes(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Host.log("[web] " + e);
            return;
        }
        Matcher form = FORM.matcher(page.html);
        String action = URI.create(page.url).resolve(form.find() ? form.group(1) : "").toString();
        Host.log("[web] posting " + files[0].getLastPathSegment() + " to " + action);
        load(view, page, action, "multipart/form-data; boundary=" + boundary, body.toByteArray());
    }
}
