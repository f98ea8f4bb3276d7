package com.dormevo.hollowed.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dormevo.hollowed.Hollowed;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;

import net.fabricmc.loader.api.FabricLoader;

public class HollowedConfig {
    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .disableHtmlEscaping()
            .setLenient()
            .create();
    
    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("hollowed.json");
    
    // things you can actually change
    public boolean enabled = true;
    public float hollowingMultiplier = 1.0f;
    public boolean stareEnabled = true;
    public boolean absenceEnabled = true;
    public boolean watcherEnabled = true;
    public int minAnomalyInterval = 300;
    
    // internal tracking values
    public String _internal_uid = generateUID();
    public long _first_observed = 0;
    public int _times_opened = 0;
    public String _note = "";
    
    // unused, ignore this
    private transient int secretObservations = 0;
    
    // set when the file could not be read: it is then left for the user, never written over
    private transient boolean unreadable = false;
    
    private static HollowedConfig instance;

    /**
     * loads the config (or creates a new one), bumps the open counter
     * and writes it straight back out
     */
    public static HollowedConfig load() {
        HollowedConfig config;
        
        if (Files.exists(CONFIG_PATH)) {
            try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
                // Gson fills fields from the file over the values set by the no-arg constructor,
                // so missing keys keep their defaults and the generated UID is replaced when the
                // file has one.
                config = GSON.fromJson(reader, HollowedConfig.class);
                // An empty file makes Gson return null instead of throwing, so this falls back to
                // defaults.
                if (config == null) {
                    config = new HollowedConfig();
                }
            } catch (Exception e) {
                Hollowed.LOGGER.error("Config load failed", e);
                // On a failed read _first_observed stays 0, unlike the new-file branch below, and
                // the defaults are used without being saved over the file.
                config = new HollowedConfig();
                config.unreadable = true;
            }
        } else {
            config = new HollowedConfig();
            // record when they first entered
            config._first_observed = System.currentTimeMillis();
        }
        
        // count how many times the config has been loaded
        config._times_opened++;
        
        // The counter is bumped before the note and the save, so the very first load already
        // writes 1.
        config.updateSecretNote();
        
        // Every load rewrites the file, even when nothing but the counter and note changed, unless
        // the file could not be read.
        config.save();
        
        return config;
    }

    /**
     * writes the json followed by the appended comment section
     */
    public void save() {
        if (unreadable) return;
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            
            // normal config first
            String json = GSON.toJson(this);
            
            // then the extra stuff is appended
            String finalContent = json + generateHiddenSection();
            
            Files.writeString(CONFIG_PATH, finalContent);
        } catch (IOException e) {
            Hollowed.LOGGER.error("Config save failed", e);
        }
    }
    
    private void updateSecretNote() {
        // the note advances one step every two loads and stops at the last one
        String[] notes = {
            "", "", "", "...", 
            "watching", 
            "still here", 
            "you keep coming back", 
            "we notice every change",
            "the values don't matter",
            "you can't configure us away",
            "stop reading this", 
            "it's already too late",
            "we're in more than just this file"
        };
        // Two loads per step over 13 notes: 7 loads gives index 3, "...", and from 24 loads on the
        // index stays at 12.
        int index = Math.min(_times_opened / 2, notes.length - 1);
        _note = notes[index];
    }
    
    /**
     * only random additions - never functional
     */
    private String generateHiddenSection() {
        // Under three loads the file is plain JSON with nothing appended.
        if (_times_opened < 3) return "";
        
        StringBuilder sb = new StringBuilder();
        sb.append("\n\n");
        
        // Seeding with _first_observed makes the picked comment and the coordinates repeat on
        // every save with that seed, because the draws always come in the same order: one comment
        // first, then three coordinate values.
        Random random = new Random(_first_observed);
        
        // at some point it starts stamping the save time
        if (_times_opened >= 5) {
            // Unlike the seeded lines, this value differs on every save.
            sb.append("// Last modified: ").append(System.currentTimeMillis()).append("\n");
        }
        
        // then it gets a bit more personal
        if (_times_opened >= 8) {
            String[] comments = {
                "// why do you keep checking",
                "// nothing here will help you",
                "// we update when you're not looking", 
                "// the game remembers everything",
                "// your other saves know too"
            };
            sb.append(comments[random.nextInt(comments.length)]).append("\n");
        }
        
        // throws around coordinates like they mean something
        if (_times_opened >= 12) {
            // x and z fall in -5000 to 4999, y in 0 to 255.
            sb.append("// [").append(random.nextInt(10000) - 5000);
            sb.append(", ").append(random.nextInt(256));
            sb.append(", ").append(random.nextInt(10000) - 5000).append("]\n");
        }
        
        // more or less acts sentient
        if (_times_opened >= 15) {
            sb.append("// observation_count: ").append(_times_opened).append("\n");
            sb.append("// status: watching\n");
        }
        
        if (_times_opened >= 20) {
            sb.append("\n// ").append("you should stop playing").append("\n");
        }
        
        return sb.toString();
    }
    
    private static String generateUID() {
        Random r = new Random();
        StringBuilder sb = new StringBuilder("SUBJ-");
        for (int i = 0; i < 8; i++) {
            // Each draw adds one uppercase hex digit, so the id is "SUBJ-" plus eight digits, 13
            // characters.
            sb.append(Integer.toHexString(r.nextInt(16)).toUpperCase());
        }
        return sb.toString();
    }

    public static HollowedConfig get() {
        // The file is read at most once; later calls return the cached object without rereading
        // it.
        if (instance == null) {
            instance = load();
        }
        return instance;
    }
}
