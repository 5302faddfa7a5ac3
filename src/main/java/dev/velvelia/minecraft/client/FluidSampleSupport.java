package dev.velvelia.minecraft.client;

import java.lang.reflect.Method;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

/** Resolves the fluid held by an item, via NeoForge's fluid API when present, else by the bucket naming convention. */
public final class FluidSampleSupport {
	private FluidSampleSupport() {
	}

	/**
	 * Returns null for an empty stack, for an item that holds no fluid, or when neither the
	 * NeoForge lookup nor the bucket name finds one.
	 */
	public static Fluid findFluid(ItemStack item) {
		if (item.isEmpty()) {
			return null;
		}
		try {
			Class<?> util = Class.forName("net.neoforged.neoforge.fluids.FluidUtil");
			Method contained = util.getMethod("getFluidContained", ItemStack.class);
			Object found = contained.invoke(null, item);
			if (found instanceof Optional<?> optional && optional.isPresent()) {
				Object stack = optional.get();
				Object fluid = stack.getClass().getMethod("getFluid").invoke(stack);
				if (fluid instanceof Fluid result) {
					return result;
				}
			}
		} catch (ReflectiveOperationException | LinkageError ignored) {
			// Not NeoForge (or its fluid API is unavailable): use the vanilla bucket convention.
		}

		ResourceLocation itemKey = BuiltInRegistries.ITEM.getKey(item.getItem());
		String path = itemKey.getPath();
		if (!path.endsWith("_bucket")) {
			return null;
		}
		// The "_bucket" suffix is stripped and the namespace kept, so "minecraft:water_bucket" is
		// looked up as "minecraft:water".
		ResourceLocation possible = ResourceLocation.fromNamespaceAndPath(
			itemKey.getNamespace(),
			path.substring(0, path.length() - "_bucket".length()));
		// Checked first so an unknown fluid id yields null instead of whatever the registry
		// returns for a missing key.
		if (!BuiltInRegistries.FLUID.containsKey(possible)) {
			return null;
		}
		Fluid result = BuiltInRegistries.FLUID.get(possible);
		// The empty fluid is reported as null so callers have a single "no fluid" value.
		return result == Fluids.EMPTY ? null : result;
	}
}
