package abtest;

/**
 * The legacy "abtest" service of ServiceFacade.getLegacyService: the user's AB test groups as
 * written into the log header.
 */
public interface ABTestLogProvider {

    String getAbTestLog();
}
