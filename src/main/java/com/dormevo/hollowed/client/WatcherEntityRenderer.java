/*
 * Draws WatcherEntity with one fixed texture, no shadow, no name label and zero light.
 */
package com.dormevo.hollowed.client;

import com.dormevo.hollowed.entity.WatcherEntity;

import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5602;
import net.minecraft.class_5617;
import net.minecraft.class_591;
import net.minecraft.class_927;

/**
 * Renderer for WatcherEntity
 */
public class WatcherEntityRenderer extends class_927<WatcherEntity, class_591<WatcherEntity>> {
	private static final class_2960 TEXTURE = new class_2960("hollowed", "textures/entity/watcher.png");

	public WatcherEntityRenderer(class_5617.class_5618 context) {
		// Builds the model from the context's model layer and passes 0.0f as the shadow radius.
		super(context, new class_591<>(context.method_32167(class_5602.field_27577), false), 0.0f);
	}

	@Override
	public class_2960 method_3931(WatcherEntity entity) {
		return TEXTURE;
	}

	@Override
	public void method_4072(WatcherEntity entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
		// Packed light 0 is the darkest level, so the entity stays dark whatever its surroundings.
		super.method_4072(entity, yaw, tickDelta, matrices, vertexConsumers, 0); // Rendered with zero light
	}

	@Override
	protected boolean method_4071(WatcherEntity entity) {
		// Never show label
		return false;
	}
}
