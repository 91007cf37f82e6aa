package com.belmerex.olg.ws;

import java.util.Collection;

public interface AnnotationHolder
{
   /**
    * @return Collection of Setups the game has.
    */
   public Collection<Setup> getAnnotations();

   /**
    * Adds a Setup to the game.
    * 
    * @param setup
    *           Setup to add
    */
   public void addAnnotation(Setup setup);
}
