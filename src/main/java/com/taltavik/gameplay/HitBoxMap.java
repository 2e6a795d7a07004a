package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonBounds;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;

/** The named bounding boxes of a skeleton, hit-tested by point. */
public class HitBoxMap {

    Skeleton skeleton;
    SkeletonBounds bounds = new SkeletonBounds();

    public HitBoxMap(Skeleton skeleton) {
        this.skeleton = skeleton;
        update();
    }

    public void update() {
        bounds.update(skeleton, true);
    }

    /** The name of the bounding box under (x, y), or null. */
    public String getHitBox(int x, int y) {
        if (!bounds.aabbContainsPoint(x, y))
            return null;
        BoundingBoxAttachment box = bounds.containsPoint(x, y);
        return box == null ? null : box.getName();
    }

    /** The boxes are not drawn outside a debug build. */
    public void render(PolygonSpriteBatch batch, Vector3 offset) {
    }
}
