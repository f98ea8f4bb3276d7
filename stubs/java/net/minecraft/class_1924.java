// Stand-in for Minecraft's class_1924 (EntityView): not Minecraft's code.
package net.minecraft;

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;
import org.jetbrains.annotations.Nullable;

public interface class_1924 {
    <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate);

    List<class_1297> method_8333(@Nullable class_1297 except, class_238 box, Predicate<? super class_1297> predicate);

    @Nullable
    class_1657 method_18460(class_1297 entity, double maxDistance);

    @Nullable
    class_1657 method_18470(UUID uuid);
}
