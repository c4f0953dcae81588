package ru.ellanex.api;

public class RepositoryProvider {

    private static EllaNexRepository sEllaNexRepository;

    private RepositoryProvider() {
    }

    /**
     * Creates one DefaultEllaNexRepository on the first call and returns it on every later call.
     */
    public static EllaNexRepository provideEllanexRepository() {
        if (sEllaNexRepository == null) {
            sEllaNexRepository = new DefaultEllaNexRepository();
        }
        return sEllaNexRepository;
    }


}
