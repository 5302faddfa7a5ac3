// Stand-in for Minecraft 1.21.1's PoseStack: a stack of 2D translate/scale transforms used by GuiGraphics.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<float[]> stack = new ArrayDeque<>();
    private float[] pose = {0F, 0F, 1F};

    public void pushPose() {
        stack.push(pose.clone());
    }

    public void popPose() {
        pose = stack.pop();
    }

    public void translate(float x, float y, float z) {
        pose[0] += x * pose[2];
        pose[1] += y * pose[2];
    }

    public void scale(float x, float y, float z) {
        pose[2] *= x;
    }

    /** Host: the screen x of a local x. */
    public int x(float local) {
        return Math.round(pose[0] + local * pose[2]);
    }

    /** Host: the screen y of a local y. */
    public int y(float local) {
        return Math.round(pose[1] + local * pose[2]);
    }
}
