/*
 * Stand-in for the APICloud engine's part in starting a module: reads module.json, creates the
 * module it names over an Android Context, and for each line "name {json arguments}" of standard
 * input calls jsmethod_name and prints the reply, ret and err, as JSON on one line.
 */
package com.uzmap.pkg.uzcore;

import android.app.Application;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;

public class Engine {
    public static void main(String[] args) throws Exception {
        JSONObject registration = new JSONObject(new String(Files.readAllBytes(Paths.get("module.json")), StandardCharsets.UTF_8));
        Object module = Class.forName(registration.getString("class")).getConstructor(UZWebView.class)
                .newInstance(new UZWebView(new Application()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] call = line.trim().split("\\s+", 2);
            if (call[0].isEmpty()) {
                continue;
            }
            try {
                UZModuleContext moduleContext = new UZModuleContext(new JSONObject(call.length > 1 ? call[1] : "{}"));
                module.getClass().getMethod("jsmethod_" + call[0], UZModuleContext.class).invoke(module, moduleContext);
                System.out.println(new JSONObject().put("ret", moduleContext.ret).put("err", moduleContext.err));
            } catch (Exception e) {
                System.out.println(call[0] + ": " + e);
            }
        }
    }
}
