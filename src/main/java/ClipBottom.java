/**
 * Holds the report of a bad start argument for client.main.
 */
final class ClipBottom {
    /**
     * Call counters; StateFlag zeroes them.
     */
    static int umberCount;
    /**
     * Groups a long run of static int counters, all starting at 0, with the handler for a bad
     * start argument. reportBadArgument prints the name of the faulty argument and the expected
     * argument list to standard output. It then stops the JVM with exit status 1, so it never
     * returns and callers need no code after the call.
     */
    static int sageBirchCount;
    static int vineBirchCount;
    static int novaBirchCount;
    static int irisBirchCount;
    static int emberBirchCount;
    static int ridgeBirchCount;
    static int mesaBirchCount;
    static int yewCount;
    static int zenithCount;
    static int duneBirchAltCount;
    static int mesaCount;
    static int deltaBirchCount;
    static int oakCedarCount;
    static int islandCount;
    static int yewBirchCount;
    static int jungleCedarCount;
    static int irisCedarCount;
    static int summitBirchCount;
    static int prairieBirchCount;
    static int willowBirchCount;
    static int sageCedarCount;
    static int pineBirchAltCount;
    static int teakBirchCount;
    static int yewCedarCount;
    static int vineCedarAltCount;
    static int fjordCedarCount;
    static int glacierCedarCount;
    static int jadeCedarCount;
    static int lagoonCedarCount;
    static int prairieCount;
    static int kelpBirchCount;
    static int willowCedarCount;
    static int yonderCount;
    static int pineCedarCount;
    static int jungleBirchCount;
    static int uplandCount;
    static int lagoonBirchCount;
    static int harborBirchCount;
    static int fjordCount;
    static int xenonCedarCount;
    static int knollCount;
    static int amberCedarCount;
    static int fernCedarCount;
    static int mapleBirchCount;
    static int birchCedarCount;
    static int elmBirchCount;
    static int waveCount;
    static int quasarCount;
    static int quartzAltCount;
    static int waveBirchCount;
    static int groveBirchCount;
    static int xylemBirchCount;
    static int xylemCount;
    static int apexCedarCount;
    static int xenonCount;
    static int quasarBirchCount;
    static int summitCount;
    static int tundraBirchCount;
    static int oakBirchCount;
    static int valleyBirchCount;
    static int cedarCedarAltCount;
    static int umberCedarCount;
    static int reedBirchCount;

    /**
     * Reports that the start argument named by name (its count, modewhat, language or game) is
     * wrong, with the expected arguments, and ends the program, which cannot start without it.
     * check is not used.
     */
    static final void reportBadArgument(String name, int check) {
        // The message goes to standard output, not standard error.
        System.out.println("Bad argument: " + name);
        // The usage line lists the six positional arguments in order; live, rc and wip are the
        // accepted mode words, and game0 to game3 are the game choices.
        System.out.println("Arguments: worldid lobbyid demoid live|rc|wip language game0|game1|game2|game3");
        // System.exit runs shutdown hooks and then halts every thread; the nonzero status tells
        // the launching shell that the start failed.
        System.exit(1);
    }
}
