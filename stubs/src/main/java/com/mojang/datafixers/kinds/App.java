// Stand-in for DataFixerUpper's App: marks a value of type A built in the context F (a record codec field).
package com.mojang.datafixers.kinds;

public interface App<F, A> {}
