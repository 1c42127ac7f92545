/*
 * Plain settings holder grouping a bike's position, size, Box2D fixture definitions for frame and
 * wheels, facing direction, color, flag and rider choice.
 */
package com.lanlaria.dirtbikeshowdown.bike;

import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.lanlaria.dirtbikeshowdown.rider.Rider;

public class BikeConfig {
    public float x;
    public float y;

    public float width;
    public float height;

    public FixtureDef frameFixtureDef;
    public FixtureDef wheelsFixtureDef;

    public Bike.BikeDirection direction;

    public BikeRenderer.Bikes bikeColor;
    public Flag.Flags flag;
    public Rider.Riders rider;
}
