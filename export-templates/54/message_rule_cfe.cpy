      * Event data of a message rule
       01 MESSAGE-RULE-EVENT.
          05 RULE-NAME PIC X(64).
          05 RULE-TYPE PIC X(32).
          05 MESSAGE-ID PIC X(16).
          05 MESSAGE-INSERTS PIC X(255).
          05 TRANSACTION-ID PIC X(4).
          05 USER-ID PIC X(8).
          05 MPFE-RULE-SPECIFIC-DATA.
             {STATICDATA}
