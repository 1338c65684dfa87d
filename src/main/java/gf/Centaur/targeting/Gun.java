/*
 * Aims and fires in two steps linked by custom events. While gun heat is zero, the heat condition
 * fires: a bullet power is chosen, a gun supplies a turn angle, and the gun is turned. That gun is
 * the one with the best hit rate on the victim, or a linear gun at close range. When the turn
 * finishes, fire() shoots and records the bullet plus an own wave built with the victim's guess
 * factors. draw shows the active gun's shapes, the gun names and per-enemy hit-rate bars, and hit
 * rates are printed when each round ends.
 */
package gf.Centaur.targeting;

import gf.Centaur.Data;
import gf.Centaur.abstracts.Module;
import gf.Centaur.utils.ExecutingRobot;
import gf.Centaur.utils.VirtualRobot;
import gf.Centaur.utils.Wave;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.text.DecimalFormat;
import java.util.Map;

import robocode.AdvancedRobot;
import robocode.Bullet;
import robocode.Condition;
import robocode.CustomEvent;
import robocode.RoundEndedEvent;
import robocode.Rules;

public class Gun extends Module {

    private AdvancedRobot robot;
    private Data data;

    /**
     * The initial gun only matters for drawing before the first aim; onCustomEvent replaces it
     * before it is used to aim.
     */
    private GunControll gun = new HeadOnGun();

    private boolean isTurningGun = false;
    private double bulletPower = 0;

    /**
     * Fires once after each ordered gun turn finishes, clearing the flag so it stays quiet until
     * the next aim.
     */
    private Condition MyGunTurnCompleteCondition = new Condition("MyGunTurnCompleteCondition") {
        public boolean test() {
            if (isTurningGun) {
                if (robot.getGunTurnRemaining() == 0) {
                    isTurningGun = false;
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * Stays true on every tick the gun is cool, so aiming is redone each tick until a shot heats
     * the gun.
     */
    private Condition NoGunHeatCondition = new Condition("NoGunHeatCondition") {
        public boolean test() {
            if (robot.getGunHeat() == 0) {
                return true;
            }
            return false;
        }
    };

    public void setOther(Data data, AdvancedRobot robot) {
        this.robot = robot;
        this.data = data;

        robot.addCustomEvent(MyGunTurnCompleteCondition);
        robot.addCustomEvent(NoGunHeatCondition);
    }

    /**
     * At 300 pixels the power is 4 - log10(100) = 2, and at 1200 it is 1. With 20 energy left,
     * that is scaled by 20/50 = 0.4. If the damage would exceed the target's energy, power becomes
     * a quarter of that energy: a target at 4 energy gets power 1, dealing 4 damage.
     */
    public double getNewBulletPower(VirtualRobot target) {
        // TODO better power
        double power;

        if (data.getLastDistance() <= 200) {
            power = Rules.MAX_BULLET_POWER;
        } else {
            power = 4 - Math.log10(data.getLastDistance() - 200);
        }

        if (robot.getEnergy() <= 30) {
            power = power * (robot.getEnergy() / 50);
        }

        if (Rules.getBulletDamage(power) > target.getEnergy()) {
            power = target.getEnergy() / 4;
        }

        return power;
    }

    public void fire() {
        if (data.getVictim() == null) {
            return;
        }

        // setFireBullet returns null when no bullet is fired, and then nothing is recorded.
        Bullet b = robot.setFireBullet(bulletPower);

        if (b != null) {
            data.addBullet(b);

            // The wave is built from the current robot state, the gun array and the victim's
            // guess-factor tree, using the same power as the bullet.
            data.getOwnWaves().add(new Wave(new ExecutingRobot(robot), data.getGunArray(), data.getGuessFactors().get(data.getVictimName()), bulletPower, data.getVictim(), true, true));
        }
    }

    private void printGuns() {
        DecimalFormat format = new DecimalFormat("#.##");
        for (GunControll gc : data.getGunArray()) {
            System.out.println(gc.getClass().getName() + ":");
            for (Map.Entry<String, GunControll.HitRate> entry : gc.getHitRates().entrySet()) {
                System.out.println("  " + entry.getKey() + ": " + format.format(entry.getValue().getHitRate() * 100) + "%");
            }
        }
    }

    @Override
    public void draw(Graphics2D g2d) {
        for (Map.Entry<Shape, Paint> entry : gun.getShapes().entrySet()) {
            g2d.setPaint(entry.getValue());
            g2d.draw(entry.getKey());
        }
        GunControll[] guns = data.getGunArray();
        for (int i = 0; i < guns.length; i++) {
            GunControll gc = guns[i];
            // Colours run from blue for the first gun to red for the last. With a single gun the
            // float ratio is 0/0, which casts to 0 and gives blue.
            int red = (int) ((float) i / (guns.length - 1) * 255);
            g2d.setColor(new Color(red, 0, 255 - red));

            String gunName = gc.getClass().getName();
            // Gun names stack upward from the bottom edge, 15 pixels apart.
            g2d.drawChars(gunName.toCharArray(), 0, gunName.length(), 10, (int) robot.getBattleFieldHeight() - (15 * i + 15));
            if (gc.getHitRates() != null) {
                for (Map.Entry<String, GunControll.HitRate> entry : gc.getHitRates().entrySet()) {
                    VirtualRobot enemie = data.getEnemie(entry.getKey());
                    if (enemie != null) {
                        // Each gun's bar sits next to the enemy, shifted 4 pixels in y per gun
                        // index, and is 40 pixels long at a 100% hit rate.
                        g2d.fillRect((int) enemie.getX() + 23, (int) enemie.getY() + 16 - (4 * i),
                                (int) (40 * entry.getValue().getHitRate()), 4);
                    }
                }
            }

        }

    }

    @Override
    public void onRoundEnded(RoundEndedEvent e) {
        printGuns();
    }

    @Override
    public void onCustomEvent(CustomEvent e) {
        if (e.getCondition() == MyGunTurnCompleteCondition) {
            fire();
        } else if (e.getCondition() == NoGunHeatCondition) {
            VirtualRobot target = data.getVictim();
            if (target != null) {
                bulletPower = getNewBulletPower(data.getVictim());

                Double turnAngle = null;

                // Within 200 pixels a fresh LinearGun is used whatever the hit rates. Otherwise
                // the gun with the highest hit rate on this target wins, and the earlier gun wins
                // ties.
                if (data.getLastDistance() <= 200) {
                    gun = new LinearGun();
                } else {
                    GunControll bestGun = null;
                    for (GunControll gc : data.getGunArray()) {
                        if (bestGun == null) {
                            bestGun = gc;
                        } else if (bestGun.getHitRate(target.getName()) < gc.getHitRate(target.getName())) {
                            bestGun = gc;
                        }
                    }
                    gun = bestGun;
                }

                // A gun of neither kind leaves turnAngle null, so no turn is ordered and the
                // turn-complete condition cannot trigger a shot from this pass.
                if (gun instanceof VirtualGun) {
                    turnAngle = ((VirtualGun) gun).getTurnAngle(target, bulletPower, robot);
                } else if (gun instanceof AdvancedGun) {
                    turnAngle = ((AdvancedGun) gun).getTurnAngle(robot,
                                    data.getGuessFactors().get(data.getVictimName()), bulletPower, data.getVictim());
                }

                if (turnAngle != null) {
                    robot.setTurnGunRightRadians(turnAngle);
                    isTurningGun = true;
                }
            }

        }
    }

}
