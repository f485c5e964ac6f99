// Stand-in for the game's web servers, over HTTPS on 127.0.0.1:443: the asset hosts (assets.example and its
// mirror www.mirror.example) and the score service (www.game-scores.example), all in memory.
// The code's host names reach it through the hosts file given to the JVM as jdk.net.hosts.file;
// a host taken away from that file no longer resolves. Its key and certificate are the build's
// keystore that the JVM trusts (javax.net.ssl.trustStore).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class WebStandIn {

    public static final String ASSETS = "assets.example";
    public static final String MIRROR = "www.mirror.example";
    public static final String SCORES = "www.game-scores.example";
    public static final String INSTALL_FILE = "fashion_assets.zip";

    // the installed images: those the installer requires and those the board's pieces name
    static final String[] IMAGES = ("slots_heart slots_clover item_football item_amflag item_groundhog item_santa "
            + "fash_background fash_background_topflap fash_background_bottomflap fash_bonus_background fash_picksleft "
            + "fash_greycover fash_greyback fash_pinkback fash_cover fash_bigwin_topflap fash_bigwin_bottomflap fash_bigwin "
            + "fash_bigwin2 fash_megawin_topflap fash_megawin_bottomflap fash_megawin fash_megawin2 fash_freespins "
            + "fash_freespins2 fash_freespins_topflap fash_freespins_bottomflap fash_bangels fash_chaise fash_compact "
            + "fash_creditcards fash_creditcards2 fash_dog fash_earrings fash_earrings2 fash_flowers fash_girls "
            + "fash_heartbox fash_martini fash_mirror fash_necklace fash_perfume1 fash_perfume2 fash_redbag fash_shades "
            + "fash_shoesbag fash_slipper fash_umbrella fash_freespinsleft fash_multiplier fash_bonus_scoreboard "
            + "fash_bonus_board2 fash_bonus_board fash_board fash_high_rollers_board fash_heart_pink fash_heart_orange "
            + "fash_heart_blue fash_heart_purple fash_freespins_background fash_freespins2_background "
            + "fash_bonus_board_ready fash_bonus_board_ready2").split(" ");

    private final HttpsServer server;
    private final File hostsFile;
    private final Set<String> hostsUp = new LinkedHashSet<String>(Arrays.asList(ASSETS, MIRROR, SCORES));
    private final byte[] installZip;
    private final Map<String, Long> credits = new HashMap<String, Long>();
    private final Map<String, String> names = new HashMap<String, String>();

    /**
     * @param sounds the sound names, each served as a tenth of a second of tone
     * @param music the music names, each served as two seconds of tone
     */
    public WebStandIn(File hostsFile, Collection<String> sounds, Collection<String> music) throws IOException {
        this.hostsFile = hostsFile;
        installZip = zip(sounds, music);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls()));
        server.createContext("/bootstrap/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String file = exchange.getRequestURI().getPath().substring("/bootstrap/".length());
                if (!isHost(exchange, ASSETS) && !isHost(exchange, MIRROR)) {
                    answer(exchange, 404, new byte[0]);
                } else if (file.isEmpty()) {
                    answer(exchange, 200, (INSTALL_FILE + "\n").getBytes(StandardCharsets.UTF_8));
                } else {
                    answer(exchange, file.equals(INSTALL_FILE) ? 200 : 404, file.equals(INSTALL_FILE) ? installZip : new byte[0]);
                }
            }
        });
        server.createContext("/api.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (!isHost(exchange, SCORES)) {
                    answer(exchange, 404, new byte[0]);
                    return;
                }
                answer(exchange, 200, scores(query(exchange.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    private static SSLContext tls() throws IOException {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public void start() throws IOException {
        writeHosts();
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Takes a host name away from this machine, or gives it back.
     */
    public synchronized void setHostUp(String host, boolean up) throws IOException {
        if (up) {
            hostsUp.add(host);
        } else {
            hostsUp.remove(host);
        }
        writeHosts();
    }

    private synchronized void writeHosts() throws IOException {
        StringBuilder hosts = new StringBuilder("127.0.0.1 localhost\n");
        for (String host : hostsUp) {
            hosts.append("127.0.0.1 ").append(host).append('\n');
        }
        Files.write(hostsFile.toPath(), hosts.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static boolean isHost(HttpExchange exchange, String host) {
        String header = exchange.getRequestHeaders().getFirst("Host");
        return header != null && header.replaceFirst(":443$", "").equalsIgnoreCase(host);
    }

    /**
     * set keeps a player's highest credits and latest name; get answers the credits kept, else 0; top5today lists
     * up to five "name,credits" lines, highest first.
     */
    private synchronized String scores(Map<String, String> query) {
        String action = query.get("action");
        String player = query.get("player");
        if ("set".equals(action) && player != null && query.containsKey("credits")) {
            credits.merge(player, Long.valueOf(query.get("credits")), Math::max);
            if (query.containsKey("name")) {
                names.put(player, query.get("name"));
            }
            return "OK";
        }
        if ("get".equals(action) && player != null) {
            return String.valueOf(credits.containsKey(player) ? credits.get(player) : 0L);
        }
        if ("top5today".equals(action)) {
            List<Map.Entry<String, Long>> top = new ArrayList<Map.Entry<String, Long>>(credits.entrySet());
            top.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
            StringBuilder lines = new StringBuilder();
            for (Map.Entry<String, Long> entry : top.subList(0, Math.min(5, top.size()))) {
                String name = names.containsKey(entry.getKey()) ? names.get(entry.getKey()) : "Hidden";
                lines.append(name).append(',').append(entry.getValue()).append('\n');
            }
            return lines.toString();
        }
        return "ERROR";
    }

    private static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(URLDecoder.decode(keyValue[0], "UTF-8"), keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
            }
        }
        return query;
    }

    private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        // no kept-alive connection outlives a host taken away
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /**
     * One zip of placeholders: a 16 by 16 block of one colour per image, a tenth of a second of
     * tone per sound and two seconds per music track, so that the download passes 100,000 bytes.
     */
    private static byte[] zip(Collection<String> sounds, Collection<String> music) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (String image : IMAGES) {
            BufferedImage block = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
            int rgb = Color.HSBtoRGB((image.hashCode() & 0xff) / 255f, 0.7f, 0.9f);
            for (int i = 0; i < 256; i++) {
                block.setRGB(i % 16, i / 16, rgb);
            }
            zip.putNextEntry(new ZipEntry(image + ".png"));
            ImageIO.write(block, "png", zip);
            zip.closeEntry();
        }
        for (String sound : sounds) {
            putWav(zip, sound, 1);
        }
        for (String track : music) {
            putWav(zip, track, 20);
        }
        zip.close();
        return bytes.toByteArray();
    }

    /**
     * Stores the WAV as is: deflate would shrink a steady tone to almost nothing.
     */
    private static void putWav(ZipOutputStream zip, String name, int tenths) throws IOException {
        byte[] wav = wav(440 + (name.hashCode() & 0x1ff), tenths);
        ZipEntry entry = new ZipEntry(name + ".wav");
        CRC32 crc = new CRC32();
        crc.update(wav);
        entry.setMethod(ZipEntry.STORED);
        entry.setSize(wav.length);
        entry.setCrc(crc.getValue());
        zip.putNextEntry(entry);
        zip.write(wav);
        zip.closeEntry();
    }

    private static byte[] wav(int frequency, int tenths) {
        int rate = 8000;
        int samples = rate * tenths / 10;
        ByteBuffer wav = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        wav.putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8);
        wav.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
        for (int i = 0; i < samples; i++) {
            wav.put((byte) (128 + 60 * Math.sin(2 * Math.PI * frequency * i / rate)));
        }
        return wav.array();
    }
}
