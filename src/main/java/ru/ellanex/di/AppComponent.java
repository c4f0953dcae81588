/*
 * Declares the singleton-scoped object graph built from NetModule, AppModule and DataModule, with
 * one inject method for each screen class. Each call fills that target's injectable fields from
 * the graph, so it has to run before the target reads those fields.
 */
package ru.ellanex.di;

import dagger.Component;

import javax.inject.Singleton;

import ru.ellanex.di.modules.AppModule;
import ru.ellanex.di.modules.DataModule;
import ru.ellanex.di.modules.NetModule;
import ru.ellanex.ui.MainActivity;
import ru.ellanex.ui.event.EventDetailActivity;
import ru.ellanex.ui.event.fragment.GuestListFragment;
import ru.ellanex.ui.startevent.StartEventActivity;
import ru.ellanex.ui.ticket.TicketActivity;

@Singleton
@Component(modules = {NetModule.class, AppModule.class, DataModule.class})
public interface AppComponent {

    void inject(MainActivity target);

    void inject(EventDetailActivity target);

    void inject(TicketActivity target);

    void inject(StartEventActivity target);

    void inject(GuestListFragment target);
}
