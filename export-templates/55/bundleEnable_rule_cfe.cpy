      * Event data of a bundle enable rule
       01 BUNDLEENABLE-RULE-EVENT.
          05 RULE-NAME PIC X(64).
          05 RULE-TYPE PIC X(32).
          05 BUNDLE-NAME PIC X(8).
          05 BUNDLE-ID PIC X(64).
          05 FROM-ENABLE-STATUS PIC X(12).
          05 TO-ENABLE-STATUS PIC X(12).
          05 TRANSACTION-ID PIC X(4).
          05 USER-ID PIC X(8).
          05 MPFE-RULE-SPECIFIC-DATA.
             {STATICDATA}
