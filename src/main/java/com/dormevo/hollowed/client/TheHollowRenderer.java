/*
 * Draws TheHollow with no shadow, no name label and zero light, now and then swapping to a glitch
 * texture and jittering its position.
 */
package com.dormevo.hollowed.client;

import com.dormevo.hollowed.entity.TheHollow;

import java.util.Random;

import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5602;
import net.minecraft.class_5617;
import net.minecraft.class_591;
import net.minecraft.class_927;

/**
 * Renderer for TheHollow entity
 * Adds shaking and texture glitches to the model
 */
public class TheHollowRenderer extends class_927<TheHollow, class_591<TheHollow>> {
	private static final class_2960 TEXTURE = new class_2960("hollowed", "textures/entity/the_hollow.png");
	private static final class_2960 TEXTURE_GLITCH = new class_2960("hollowed", "textures/entity/the_hollow_glitch.png");
	
	private Random random = new Random();
	private long lastGlitch = 0;
	/**
	 * Instance state, so every TheHollow drawn by this renderer shows the same texture at once.
	 */
	private boolean useGlitchTexture = false;

	public TheHollowRenderer(class_5617.class_5618 context) {
		// Builds the model from the context's model layer and passes 0.0f as the shadow radius.
		super(context, new class_591<>(context.method_32167(class_5602.field_27577), false), 0.0f);
	}

	@Override
	public class_2960 method_3931(TheHollow entity) {
		// Occasionally use glitch texture
		long now = System.currentTimeMillis();
		// The choice is re-rolled at most once per 100 ms, with a 5% chance of the glitch texture,
		// and held between rolls.
		if (now - lastGlitch > 100) {
			useGlitchTexture = random.nextFloat() < 0.05f;
			lastGlitch = now;
		}
		return useGlitchTexture ? TEXTURE_GLITCH : TEXTURE;
	}

	/**
	 * Push and pop bracket the shake so it moves only this entity's draw; horizontal shake of up
	 * to ±0.015 comes on 8% of calls and vertical jitter of up to ±0.05 on 2%.
	 */
	@Override
	public void method_4072(TheHollow entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
		// Add shaking and glitching effect
		matrices.method_22903();
		
		// Random shake
		if (random.nextFloat() < 0.08f) {
			float shakeX = (random.nextFloat() - 0.5f) * 0.03f;
			float shakeZ = (random.nextFloat() - 0.5f) * 0.03f;
			matrices.method_46416(shakeX, 0, shakeZ);
		}
		
		// Vertical jitter
		if (random.nextFloat() < 0.02f) {
			matrices.method_46416(0, (random.nextFloat() - 0.5f) * 0.1f, 0);
		}
		
		super.method_4072(entity, yaw, tickDelta, matrices, vertexConsumers, 0); // Rendered with zero light
		
		matrices.method_22909();
	}

	@Override
	protected boolean method_4071(TheHollow entity) {
		// Never show label
		return false;
	}
}
