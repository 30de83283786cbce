package com.example.eltie.fragment;

import java.util.List;

public interface ListViewEvent {

   /**
    * Implementers receive the new rows together with an int that selects the view.
    */
   public void changData(int whichView,List<String> data);
}
