/*
 * Checks Centaur's movement in two ways. It replays the recorded duel and melee battles and
 * inspects the per-turn snapshots and the per-round console output. It also drives
 * PrecisePrediction directly from a TestRobot whose position and speed the test sets. The
 * prediction cases check distances against Robocode's acceleration of 1 px per tick and against
 * the 18 px half-size of a robot at the walls.
 */
package gf.Centaur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import gf.Centaur.movement.PrecisePrediction;
import gf.Centaur.movement.PredictionRobot;
import gf.Centaur.utils.ExecutingRobot;

import org.junit.Test;

import robocode.control.snapshot.IRobotSnapshot;
import robocode.control.snapshot.ITurnSnapshot;

public class MovementTest {

    /**
     * The battle tests search each round's console output for these exact texts as substrings.
     */
    private static final String MINIMUM_RISK = "Neue Bewegungssteuerung: MinimumRiskGTMovement";
    private static final String WAVE_SURFING = "Neue Bewegungssteuerung: WaveSurfingMovement";

    @Test
    public void surfsAndKeepsMovingInTheDuel() throws Exception {
        Battle duel = Battle.of("duel.battle");
        // Only the first round's output is checked for the wave-surfing announcement.
        assertTrue(duel.output.get(0).toString().contains(WAVE_SURFING));
        // While both fight, Centaur never stands still for long.
        int standing = 0;
        for (ITurnSnapshot turn : duel.turns) {
            IRobotSnapshot centaur = Battle.centaur(turn);
            // A duel holds exactly two robots, so the enemy is whichever index Centaur does not
            // hold.
            IRobotSnapshot enemy = turn.getRobots()[centaur.getRobotIndex() == 0 ? 1 : 0];
            boolean fighting = centaur.getState().isAlive() && enemy.getState().isAlive();
            // Counts consecutive fighting turns at zero velocity. Any moving turn, or any turn
            // where either robot is dead, resets the count, so the assertion allows at most 19
            // standing turns in a row.
            standing = fighting && centaur.getVelocity() == 0 ? standing + 1 : 0;
            assertTrue("stands at turn " + turn.getTurn() + " of round " + turn.getRound(), standing < 20);
        }
    }

    @Test
    public void meleeStartsWithMinimumRiskAndSwitchesToWaveSurfing() throws Exception {
        boolean switched = false;
        for (StringBuilder round : Battle.of("melee.battle").output) {
            String output = round.toString();
            assertTrue(output, output.contains(MINIMUM_RISK));
            // This is true only when the wave-surfing text comes after the minimum-risk text in
            // that round. A missing text gives -1, which is never greater than the minimum-risk
            // index asserted just above. One switching round is enough.
            switched |= output.indexOf(WAVE_SURFING) > output.indexOf(MINIMUM_RISK);
        }
        assertTrue(switched);
    }

    @Test
    public void predictionFollowsRobocodesMovementRules() {
        TestRobot robot = new TestRobot();
        PrecisePrediction prediction = new PrecisePrediction(new ExecutingRobot(robot));

        // From rest straight ahead: 1 + 2 + 3 + 4 + 5 px.
        PredictionRobot ahead = prediction.getPrediction(5, Double.POSITIVE_INFINITY, 0);
        // The robot starts at (400, 300) heading north, so five ticks at speeds 1 to 5 give 300 +
        // 15 = 315 with x unchanged.
        assertEquals(400, ahead.getX(), 1e-9);
        assertEquals(315, ahead.getY(), 1e-9);
        assertFalse(ahead.hasHitWall());

        // A set distance is driven and braked for exactly.
        assertEquals(400, prediction.getPrediction(40, 100, 0).getY(), 1e-9);
        // Within 40 ticks, +100 ends exactly at 300 + 100 = 400 and -100 drives backwards to 300 -
        // 100 = 200.
        assertEquals(200, prediction.getPrediction(40, -100, 0).getY(), 1e-9);

        // Turning right a quarter while driving at top speed ends east of the start.
        robot.velocity = 8;
        PredictionRobot turned = new PrecisePrediction(new ExecutingRobot(robot))
                .getPrediction(30, Double.POSITIVE_INFINITY, Math.PI / 2);
        // Starting north at speed 8 and turning right by π/2 carries the robot more than 100 px
        // east of x = 400.
        assertTrue(turned.getX() > 500);

        // Driving north stops 18 px before the top wall.
        robot.y = 550;
        PredictionRobot wall = new PrecisePrediction(new ExecutingRobot(robot))
                .getPrediction(50, Double.POSITIVE_INFINITY, 0);
        // From y = 550, the top wall at 600 minus the 18 px half-size gives 582, and the
        // prediction flags the wall hit.
        assertEquals(582, wall.getY(), 1e-9);
        assertTrue(wall.hasHitWall());
    }
}
