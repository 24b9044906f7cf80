package com.renberia.watch.activity.radioplay;

import android.net.Uri;

import com.renberia.stubserver.StoryServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/** What the story service answers for the radio screens, and a short line of audio to play. */
final class RadioStand {
    static final String BROADCAST = "/api/v2/sdk/xwstory/broadcast/v2/";

    private RadioStand() {
    }

    static String ok(String data) {
        return "{\"retcode\":0,\"message\":\"ok\",\"data\":" + data + "}";
    }

    /** A work as the list and the work info send it; vipType "free" or e.g. "vip". */
    static String work(String id, String name, String type, String vipType) {
        return "{\"id\":\"" + id + "\",\"workName\":\"" + name + "\",\"webGalWorkType\":\"" + type
                + "\",\"workDesc\":\"" + name + "的简介\",\"workAuthor\":\"阿木\",\"resourceId\":\"res-" + id
                + "\",\"workVipType\":\"" + vipType + "\",\"updateTimestamp\":\"1700000000000\"}";
    }

    /** The works of a class (or of a series); the work info screen is answered with the first. */
    static void works(StoryServer server, String... works) {
        server.answer("GET", BROADCAST + "work/list", ok("[" + String.join(",", works) + "]"));
        server.answer("GET", BROADCAST + "work", ok(works[0]));
        server.answer("GET", BROADCAST + "tag/list", ok("[]"));
    }

    /** The start scene of a work: its type and sentences (see {@link #say} and the others). */
    static void scene(StoryServer server, String type, String... sentences) {
        server.answer("POST", BROADCAST + "works/queryStartScene", ok("{\"webGalWorkType\":\"" + type
                + "\",\"roleInfos\":[],\"scene\":{\"sceneId\":\"scene-1\",\"assetsList\":[],\"sentenceList\":["
                + String.join(",", sentences) + "]}}"));
    }

    static String sentence(String command, String content, String... args) {
        StringBuilder json = new StringBuilder("{\"command\":\"" + command + "\",\"content\":\"" + content
                + "\",\"sourceCodeTextId\":\"t-" + content.hashCode() + "\",\"args\":[");
        for (int i = 0; i + 1 < args.length; i += 2) {
            json.append(i == 0 ? "" : ",").append("{\"key\":\"").append(args[i]).append("\",\"value\":\"")
                    .append(args[i + 1]).append("\"}");
        }
        return json.append("]}").toString();
    }

    static String say(String speaker, String text, String vocal) {
        return vocal == null ? sentence("say", text, "speaker", speaker)
                : sentence("say", text, "speaker", speaker, "vocal", vocal);
    }

    /** A label: jumps and options name it by its content. */
    static String label(String name) {
        return sentence("label", name);
    }

    static String end() {
        return sentence("end", "");
    }

    /**
     * A WAV file of the given length (8 kHz, 16 bit, mono, a soft tone), as a file URL, for
     * ExoPlayer to decode and play as a line's "vocal".
     */
    static String audio(double seconds) throws IOException {
        int rate = 8000;
        int samples = (int) (rate * seconds);
        ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            wav.putShort((short) (Math.sin(i / 4.0) * 2000));
        }
        File file = File.createTempFile("line", ".wav");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(wav.array());
        }
        return Uri.fromFile(file).toString();
    }
}
