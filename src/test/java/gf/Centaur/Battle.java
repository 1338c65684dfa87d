/*
 * Runs the Robocode battle described by a properties file under battles/ and records, through
 * listener callbacks, every turn snapshot, the text Centaur printed in each round, and the sorted
 * final results. of caches one Battle per file name and one engine per JVM, so tests asking for
 * the same file share a single run. The engine comes from the robocode.home system property. The
 * battle specification takes the number of rounds, the field width and height, and the selected
 * robots from the file.
 */
package gf.Centaur;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import robocode.BattleResults;
import robocode.control.BattleSpecification;
import robocode.control.BattlefieldSpecification;
import robocode.control.RobocodeEngine;
import robocode.control.events.BattleAdaptor;
import robocode.control.events.BattleCompletedEvent;
import robocode.control.events.TurnEndedEvent;
import robocode.control.snapshot.IRobotSnapshot;
import robocode.control.snapshot.ITurnSnapshot;

/**
 * Runs a battle file of battles/ in the real Robocode engine, in the Robocode home that the build
 * lays out, once a test run, and keeps Centaur's printed lines, every turn and the results.
 */
class Battle extends BattleAdaptor {
    /**
     * Exact name the engine's snapshots and results must carry for the own robot; both centaur()
     * and the score test compare with equals.
     */
    static final String CENTAUR = "gf.Centaur.Centaur*";

    /**
     * Created lazily on the first call to of and reused by every later battle.
     */
    private static RobocodeEngine engine;
    /**
     * Keyed by file name, so a second request for the same file returns the recorded run without
     * starting the engine.
     */
    private static final Map<String, Battle> battles = new HashMap<String, Battle>();

    /** Centaur's printed lines, one entry a round. */
    final List<StringBuilder> output = new ArrayList<StringBuilder>();
    /**
     * Every turn snapshot of every round, in the order the engine reported them.
     */
    final List<ITurnSnapshot> turns = new ArrayList<ITurnSnapshot>();
    /**
     * null until onBattleCompleted runs; sorted by rank, so Centaur's index is not fixed.
     */
    BattleResults[] results;

    /** Each battle file runs once a test run; the tests read the same battle. */
    static Battle of(String file) throws IOException {
        if (battles.containsKey(file)) {
            return battles.get(file);
        }
        if (engine == null) {
            engine = new RobocodeEngine(new File(System.getProperty("robocode.home")));
        }
        Properties properties = new Properties();
        // The file closes even if loading throws; the path is relative to the working directory.
        try (Reader reader = new FileReader("battles/" + file)) {
            properties.load(reader);
        }
        // A missing key makes getProperty return null, and parseInt then throws
        // NumberFormatException.
        BattleSpecification specification = new BattleSpecification(
                Integer.parseInt(properties.getProperty("robocode.battle.numRounds")),
                new BattlefieldSpecification(Integer.parseInt(properties.getProperty("robocode.battleField.width")),
                        Integer.parseInt(properties.getProperty("robocode.battleField.height"))),
                engine.getLocalRepository(properties.getProperty("robocode.battle.selectedRobots")));
        Battle battle = new Battle();
        // The listener is attached for this run only and removed afterwards, so later battles do
        // not add turns to this object.
        engine.addBattleListener(battle);
        // true makes runBattle wait until the battle is over, so turns, output and results are
        // complete when of returns.
        engine.runBattle(specification, true);
        engine.removeBattleListener(battle);
        battles.put(file, battle);
        return battle;
    }

    @Override
    public void onTurnEnded(TurnEndedEvent e) {
        ITurnSnapshot turn = e.getTurnSnapshot();
        turns.add(turn);
        // Grows the list up to the current round index, so each round's text sits under its
        // zero-based round number.
        while (output.size() <= turn.getRound()) {
            output.add(new StringBuilder());
        }
        // The output snapshot holds what Centaur printed during this turn; appending it builds the
        // round's whole log.
        output.get(turn.getRound()).append(centaur(turn).getOutputStreamSnapshot());
    }

    @Override
    public void onBattleCompleted(BattleCompletedEvent e) {
        results = e.getSortedResults();
    }

    static IRobotSnapshot centaur(ITurnSnapshot turn) {
        for (IRobotSnapshot robot : turn.getRobots()) {
            if (robot.getName().equals(CENTAUR)) {
                return robot;
            }
        }
        // null when no robot in the turn carries that name.
        return null;
    }

    /**
     * Joins all rounds in order, for checks over the whole battle.
     */
    String allOutput() {
        StringBuilder all = new StringBuilder();
        for (StringBuilder round : output) {
            all.append(round);
        }
        return all.toString();
    }
}
