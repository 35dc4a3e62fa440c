/*
 * Wires a fixed series of binder and observer objects to one activity and lifecycle owner, all
 * inside the constructor. Each binder is an anonymous subclass whose view-model lookup hook calls
 * back into obtainViewModel. Three view models are also fetched here directly and passed to an
 * observer. The base obtainViewModel returns null, so a subclass must override it to give the
 * binders any models. Only the three direct fetches fall back to the activity's ViewModelProvider.
 */
package app.message.detail;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;

import chat.input.ChatInputBinder;
import chat.input.ChatSessionBinder;
import chat.input.ChatStateBinder;
import chat.input.ChatViewBinder;

import app.profile.ProfileObserver;

import app.message.effect.BooleanObserver;
import app.message.effect.BooleanSourceObserver;
import app.message.effect.IntimacyViewModel;
import app.message.effect.NtfMessageObserver;
import app.message.effect.ProfileCenterBinder;
import app.message.effect.ProfileCenterObserver;
import app.message.effect.TextObserver;

import app.usercard.ViewModelBinder;

import luxury.ui.LuxuryBinder;
import luxury.ui.LuxuryObserver;
import luxury.ui.LuxuryViewModel;

import app.profile.binding.ContactRemovedEvent;
import app.profile.binding.PendantViewModel;
import app.profile.binding.ProfileTextBinder;

/**
 * Keeps no fields. None of the created objects is stored, so whatever they do after construction
 * depends on what their own constructors attach to the activity or owner.
 */
public class ViewModelRegistry {
    public ViewModelRegistry(FragmentActivity activity, LifecycleOwner owner) {
        // Every binder's lookup is routed to this class's obtainViewModel, so one override
        // supplies them all. ViewModelBinder, the pendant's ProfileCenterBinder, ProfileTextBinder and
        // ProfileObserver name that hook getViewModel.
        new ChatSessionBinder(activity, owner) {
            @Override
            protected <T> T obtainViewModel(Class<T> modelClass) {
                return ViewModelRegistry.this.obtainViewModel(modelClass);
            }
        };
        new ChatInputBinder(activity, owner) {
            @Override
            protected <T> T obtainViewModel(Class<T> modelClass) {
                return ViewModelRegistry.this.obtainViewModel(modelClass);
            }
        };
        new ChatStateBinder(activity, owner) {
            @Override
            protected <T> T obtainViewModel(Class<T> modelClass) {
                return ViewModelRegistry.this.obtainViewModel(modelClass);
            }
        };
        new ChatViewBinder(activity, owner) {
            @Override
            protected <T> T obtainViewModel(Class<T> modelClass) {
                return ViewModelRegistry.this.obtainViewModel(modelClass);
            }
        };
        new BooleanObserver(activity, owner) {
            @Override
            protected <T> T obtainViewModel(Class<T> modelClass) {
                return ViewModelRegistry.this.obtainViewModel(modelClass);
            }
        };
        new BooleanSourceObserver(activity, owner) {
            @Override
            protected <T> T obtainViewModel(Class<T> modelClass) {
                return ViewModelRegistry.this.obtainViewModel(modelClass);
            }
        };
        new ProfileCenterBinder(activity, owner) {
            @Override
            protected <T> T obtainViewModel(Class<T> modelClass) {
                return ViewModelRegistry.this.obtainViewModel(modelClass);
            }
        };
        new ViewModelBinder(activity, owner) {
            @Override
            protected <T> T getViewModel(Class<T> modelClass) {
                return ViewModelRegistry.this.obtainViewModel(modelClass);
            }
        };
        // When the lookup hook yields nothing, the activity-scoped ViewModelProvider supplies an
        // IntimacyViewModel, reusing the instance already held for that activity if there is one.
        // With a null activity the value stays null.
        IntimacyViewModel intimacyViewModel = this.obtainViewModel(IntimacyViewModel.class);
        if (intimacyViewModel == null && activity != null) {
            intimacyViewModel = (new ViewModelProvider(activity)).get(IntimacyViewModel.class);
        }

        // A null model or a null owner skips NtfMessageObserver without any error, so that
        // observer is simply not created.
        if (intimacyViewModel != null && owner != null) {
            new NtfMessageObserver(intimacyViewModel, owner);
        }

        new ProfileCenterObserver(activity, owner) {
            @Override
            protected <T> T obtainViewModel(Class<T> modelClass) {
                return ViewModelRegistry.this.obtainViewModel(modelClass);
            }
        };
        new TextObserver(activity, owner) {
            @Override
            protected <T> T obtainViewModel(Class<T> modelClass) {
                return ViewModelRegistry.this.obtainViewModel(modelClass);
            }
        };
        // Same fallback as for the intimacy model, here feeding LuxuryObserver. The luxury binder
        // created after it goes through the lookup hook instead.
        LuxuryViewModel luxuryViewModel = this.obtainViewModel(LuxuryViewModel.class);
        if (luxuryViewModel == null && activity != null) {
            luxuryViewModel = (new ViewModelProvider(activity)).get(LuxuryViewModel.class);
        }

        if (luxuryViewModel != null && owner != null) {
            new LuxuryObserver(luxuryViewModel, owner);
        }

        new LuxuryBinder(activity, owner) {
            @Override
            protected <T> T obtainViewModel(Class<T> modelClass) {
                return ViewModelRegistry.this.obtainViewModel(modelClass);
            }
        };
        // Same fallback again for PendantViewModel, which is handed to ContactRemovedEvent only
        // when an owner is present.
        PendantViewModel pendantViewModel = this.obtainViewModel(PendantViewModel.class);
        if (pendantViewModel == null && activity != null) {
            pendantViewModel = (new ViewModelProvider(activity)).get(PendantViewModel.class);
        }

        if (pendantViewModel != null && owner != null) {
            new ContactRemovedEvent(pendantViewModel, owner);
        }

        // Fully qualified because app.message.effect.ProfileCenterBinder, created earlier, already
        // holds the short name. This one's hook is getViewModel.
        new app.profile.binding.ProfileCenterBinder(activity, owner) {
            @Override
            protected <T> T getViewModel(Class<T> modelClass) {
                return ViewModelRegistry.this.obtainViewModel(modelClass);
            }
        };
        new ProfileTextBinder(activity, owner) {
            @Override
            protected <T> T getViewModel(Class<T> modelClass) {
                return ViewModelRegistry.this.obtainViewModel(modelClass);
            }
        };
        new ProfileObserver(activity, owner) {
            @Override
            protected <T> T getViewModel(Class<T> modelClass) {
                return ViewModelRegistry.this.obtainViewModel(modelClass);
            }
        };
    }

    /**
     * Default hook that returns null. It is called from the constructor, so an override in a
     * subclass runs before that subclass's own field initializers and constructor body, and must
     * not depend on them.
     */
    protected <T> T obtainViewModel(Class<T> modelClass) {
        return null;
    }
}
