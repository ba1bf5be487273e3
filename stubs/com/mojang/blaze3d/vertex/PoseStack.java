// Stand-in for Mojang's PoseStack (the host): a stack of JOML matrices.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * Keeps pose matrices only; Mojang's PoseStack also keeps a normal matrix per entry.
 */
public class PoseStack {
    private final Deque<Matrix4f> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new Matrix4f());
    }

    public void m_85836_() {
        stack.push(new Matrix4f(stack.peek()));
    }

    public void m_85849_() {
        stack.pop();
    }

    public void m_85837_(double x, double y, double z) {
        stack.peek().translate((float) x, (float) y, (float) z);
    }

    public void m_252781_(Quaternionf rotation) {
        stack.peek().rotate(rotation);
    }

    public Matrix4f pose() {
        return stack.peek();
    }
}
