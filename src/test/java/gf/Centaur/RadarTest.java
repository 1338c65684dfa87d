/*
 * Checks that Centaur's radar keeps the enemy in view during the recorded duel and that it
 * registers every sample enemy in the melee. For the duel, each turn's radar sweep is rebuilt from
 * two consecutive snapshots of the same round and tested against the arc covered by the enemy's
 * body.
 */
package gf.Centaur;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import robocode.control.snapshot.IRobotSnapshot;
import robocode.control.snapshot.ITurnSnapshot;
import robocode.control.snapshot.RobotState;
import robocode.util.Utils;

public class RadarTest {

    /**
     * Whether the radar's sweep from its last heading to this one passed over the enemy's body.
     */
    private static boolean swept(IRobotSnapshot centaur, double lastRadarHeading, IRobotSnapshot enemy) {
        double dx = enemy.getX() - centaur.getX();
        double dy = enemy.getY() - centaur.getY();
        // This is the angular half-width of the enemy at the current distance, using 18√2 px, half
        // the diagonal of a 36 px robot. For example, at 200 px it is atan(25.46 / 200) ≈ 0.127
        // rad.
        double halfWidth = Math.atan(18 * Math.sqrt(2) / Math.hypot(dx, dy));
        double sweep = Utils.normalRelativeAngle(centaur.getRadarHeading() - lastRadarHeading);
        // atan2(dx, dy) gives Robocode's compass bearing (0 at north, clockwise), taken here
        // relative to where the sweep started.
        double toEnemy = Utils.normalRelativeAngle(Math.atan2(dx, dy) - lastRadarHeading);
        // Mirroring both angles turns a counter-clockwise sweep into a clockwise one, so a single
        // range check covers both directions.
        if (sweep < 0) {
            sweep = -sweep;
            toEnemy = -toEnemy;
        }
        return toEnemy >= -halfWidth && toEnemy <= sweep + halfWidth;
    }

    @Test
    public void locksOnTheEnemyInTheDuel() throws Exception {
        Battle duel = Battle.of("duel.battle");
        int found = 0;
        int scanned = 0;
        ITurnSnapshot last = null;
        for (ITurnSnapshot turn : duel.turns) {
            // Skips each round's first turn, which has no earlier radar heading from the same
            // round.
            if (last != null && last.getRound() == turn.getRound()) {
                IRobotSnapshot centaur = Battle.centaur(turn);
                IRobotSnapshot enemy = turn.getRobots()[centaur.getRobotIndex() == 0 ? 1 : 0];
                boolean sweptNow = swept(centaur, Battle.centaur(last).getRadarHeading(), enemy);
                boolean bothAlive = centaur.getState() != RobotState.DEAD && enemy.getState() != RobotState.DEAD;
                // Counting starts at the first turn that sweeps the enemy, so the search at the
                // start of a round does not count against the lock.
                if (bothAlive && (found > 0 || sweptNow)) {
                    found++;
                    scanned += sweptNow ? 1 : 0;
                }
            }
            last = turn;
        }
        assertTrue(found > 500);
        // Requires at least 95% of the counted turns to sweep the enemy's body.
        assertTrue(scanned + " of " + found, scanned >= found * 0.95);
    }

    @Test
    public void seesEveryEnemyInTheMelee() throws Exception {
        String firstRound = Battle.of("melee.battle").output.get(0).toString();
        for (String enemy : new String[] {"sample.Walls", "sample.SpinBot", "sample.Crazy", "sample.Tracker"}) {
            // Each of the four sample enemies must appear with the "hinzugefügt" notice in the
            // first round's output.
            assertTrue(firstRound, firstRound.contains(enemy + " hinzugefügt"));
        }
    }
}
