// Stand-in for Fabric Loader's class loader: not Fabric's code. Child-first for the game, the stand-ins and the mod; Mixin transforms each class.
package standin.loader;

import java.io.IOException;
import java.io.InputStream;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

final class GameClassLoader extends ClassLoader {
    private static final String[] OWN = {
        "net.minecraft.", "com.mojang.", "net.fabricmc.api.", "net.fabricmc.loader.api.",
        "net.fabricmc.fabric.", "com.dormevo.", "standin.game."
    };

    private final IMixinTransformer transformer;

    GameClassLoader(ClassLoader parent, IMixinTransformer transformer) {
        super("game", parent);
        this.transformer = transformer;
    }

    /** The untransformed bytes of a class, from the parent's resources, or null. */
    static byte[] readClass(String name) throws IOException {
        ClassLoader parent = GameClassLoader.class.getClassLoader();
        try (InputStream in = parent.getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        }
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (!owns(name)) {
            return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                byte[] bytes;
                try {
                    bytes = readClass(name);
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
                if (bytes == null) {
                    throw new ClassNotFoundException(name);
                }
                // Only Mixin transforms the bytes in this stub, unlike Fabric Loader, which also
                // applies its own class transforms, such as access wideners, before a class is
                // defined.
                bytes = transformer.transformClassBytes(name, name, bytes);
                c = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) {
                resolveClass(c);
            }
            return c;
        }
    }

    private static boolean owns(String name) {
        for (String prefix : OWN) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
