/*
 * Sends key/value parameters to the payment gateway and hands the parsed reply back on the main
 * thread. getXMLWithPostUrl wraps the map as XML through buildXml and escape, URL-encodes it into
 * the FM form field and sends it with post on a new thread. parseXml, toNodeData and
 * hasElementChild then turn the reply bytes into nested FyXmlNodeData. No state is shared between
 * calls: each request gets its own thread, connection and handler, and the outcome picks one of
 * the three callback methods.
 */
package com.garrolio.zg.common.pay.http;

import android.os.Handler;
import android.os.Looper;

import com.valdelix.mylibrary.utils.LogUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Posts a request to Fuiou's gateway as XML in the form field FM and parses the XML reply.
 * The request runs on its own thread; the callback runs on the main thread.
 */
public class FyHttpClient {
    /**
     * Compared with the text of the reply's RCd element. Codes are strings, so "0" or " 0000" do
     * not match.
     */
    private static final String SUCCESS_CODE = "0000";
    /**
     * Milliseconds. Connecting may take up to 15 s, and each read may then wait up to 30 s.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    /**
     * RCd "0000" gives requestSuccess, any other RCd requestFailed; a request that fails to send,
     * a reply other than HTTP 200 or one that is not XML gives executeFailed with RCd "" and
     * RDesc "网络请求失败，请稍后再试" (the reason goes to the log).
     */
    public static void getXMLWithPostUrl(final String path, final Map<String, String> params,
                                         final FyHttpInterface callback) {
        // The handler is bound to the main looper, not to the caller's thread, so the callbacks
        // reach the main thread whichever thread calls this.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                // The base URL is read when the thread runs, so a change to FyHttpConfig.release
                // made before then applies to this request.
                final String url = FyHttpConfig.getBaseUrl() + path;
                FyXmlNodeData data;
                boolean executed;
                try {
                    String xml = buildXml(params);
                    LogUtils.i("FY_REQUEST[" + url + "] -->" + xml);
                    // Form encoding turns '<' into %3C and spaces into '+', which matches the
                    // urlencoded content type that post sets.
                    byte[] reply = post(url, "FM=" + URLEncoder.encode(xml, "UTF-8"));
                    data = parseXml(reply);
                    executed = true;
                } catch (Exception e) {
                    LogUtils.e("FY_REQUEST_ERROR[" + url + "] -->" + e);
                    // A substitute reply, so the callback always gets a non-null response that
                    // carries RCd and RDesc.
                    data = new FyXmlNodeData();
                    data.put("RCd", "");
                    data.put("RDesc", "网络请求失败，请稍后再试");
                    executed = false;
                }
                final FyHttpResponse response = new FyHttpResponse(data);
                // executed keeps transport errors out of requestFailed. For example, HTTP 500
                // throws, so executed is false and executeFailed runs. A reply with RCd "5001"
                // gives executed true and success false, so requestFailed runs.
                final boolean success = executed && SUCCESS_CODE.equals(data.getText("RCd"));
                final boolean failed = executed && !success;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            callback.requestSuccess(response);
                        } else if (failed) {
                            callback.requestFailed(response);
                        } else {
                            callback.executeFailed(response);
                        }
                    }
                });
            }
        }.start();
    }

    // <FM><Key>value</Key>...</FM>
    private static String buildXml(Map<String, String> params) {
        // The declaration names UTF-8, the charset URLEncoder uses. Keys go in unescaped as tag
        // names, so each key must be a valid XML element name.
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><FM>");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append('<').append(entry.getKey()).append('>')
                    .append(escape(entry.getValue()))
                    .append("</").append(entry.getKey()).append('>');
        }
        return sb.append("</FM>").toString();
    }

    /**
     * A null value gives an empty element such as <Amt></Amt>. '&' is replaced first so the
     * entities added afterwards are not escaped a second time. For example, "a<b&c" becomes
     * "a&lt;b&amp;c".
     */
    private static String escape(String value) {
        if (value == null) {
            return "";
        }
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    private static byte[] post(String url, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            // The body is written and the stream closed before the status is read, so the request
            // is complete when getResponseCode runs.
            out.close();
            int code = conn.getResponseCode();
            // Any status other than 200 counts as a failure, including other 2xx codes.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + code);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            in.close();
            return bytes.toByteArray();
        } finally {
            // Runs on the error paths as well, so a thrown exception still releases the
            // connection.
            conn.disconnect();
        }
    }

    /**
     * The reply's encoding comes from its XML declaration. Returns the root element's children.
     */
    private static FyXmlNodeData parseXml(byte[] reply) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            // The reply needs no DTD; refuse one where the parser supports it.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException ignored) {
        }
        DocumentBuilder builder = factory.newDocumentBuilder();
        // The parser reads raw bytes rather than a String, so it takes the charset from the
        // reply's own XML declaration.
        Document document = builder.parse(new ByteArrayInputStream(reply));
        return toNodeData(document.getDocumentElement());
    }

    /**
     * Element children become text, or a nested FyXmlNodeData when they have elements of their
     * own; a name that repeats collects its values in an FyXmlNodeArray.
     */
    private static FyXmlNodeData toNodeData(Element element) {
        FyXmlNodeData data = new FyXmlNodeData();
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            if (node.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            Element child = (Element) node;
            // Text is trimmed. An element that holds both text and child elements keeps only its
            // children, and attributes are dropped.
            Object value = hasElementChild(child) ? toNodeData(child) : child.getTextContent().trim();
            String name = child.getTagName();
            // Example: with the children Item a, Item b and Item c, the first is stored as "a",
            // the second replaces it with the array [a, b], and the third is appended to give [a,
            // b, c].
            Object old = data.get(name);
            if (old == null) {
                data.put(name, value);
            } else if (old instanceof FyXmlNodeArray) {
                ((FyXmlNodeArray) old).add(value);
            } else {
                FyXmlNodeArray array = new FyXmlNodeArray();
                array.add(old);
                array.add(value);
                data.put(name, array);
            }
        }
        return data;
    }

    /**
     * Looks only at direct children; deeper levels are handled when toNodeData recurses.
     */
    private static boolean hasElementChild(Element element) {
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
                return true;
            }
        }
        return false;
    }
}
